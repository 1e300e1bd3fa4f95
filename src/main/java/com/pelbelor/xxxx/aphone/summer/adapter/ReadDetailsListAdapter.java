/*
 * Keeps at most one MediaPlayer: play releases the previous one before creating a new player, and
 * the paused flag lets pause hold back a recording that is still preparing.
 */
package com.pelbelor.xxxx.aphone.summer.adapter;

import android.content.Context;
import android.media.MediaPlayer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.summer.entity.ReadingBookResultEntity;

import java.io.IOException;

/**
 * The read-aloud results of a book: who read which article; a tap on play plays the recording
 * (one at a time); the screen pauses it, and stopping the screen ends it.
 */
public class ReadDetailsListAdapter extends BaseQuickAdapter<ReadingBookResultEntity, BaseViewHolder> {
    private MediaPlayer player;
    private boolean paused;

    public ReadDetailsListAdapter(Context context) {
        super(R.layout.item_read_details_list);
        // mContext is the BaseQuickAdapter field, set here from the given context.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ReadingBookResultEntity item) {
        helper.setText(R.id.tv_name, item.nick_name);
        helper.setText(R.id.tv_article, item.article_name);
        helper.setOnClickListener(R.id.tv_play, v -> play(item.audio_url));
    }

    private void play(String url) {
        // Ends the current recording first, so tapping a second row switches playback.
        release();
        paused = false;
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(mp -> {
                // Preparing is asynchronous; if pause came in between, the recording is left
                // unstarted.
                if (!paused) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (IOException e) {
            // A source that cannot be set leaves no player behind.
            release();
        }
    }

    public void pause() {
        // There is no resume; the paused player stays until the next play or release.
        paused = true;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        release();
    }

    public void release() {
        if (player != null) {
            player.release();
            // Nulled so repeated release or pause calls do nothing.
            player = null;
        }
    }
}
