/*
 * Keeps the playback state for pages bound to the audio service and drives one media player from
 * it. A page calls setJumpType and then init, supplies a list, and plays by index. playAt records
 * the index, sets the notification's title and hands the entry's url to playUrl. The player's
 * callbacks switch the notification button, restart the progress poll on start and forward each
 * event to the listener when one is set. release ends the poll, drops the listener and releases
 * the player.
 */
package com.pelbelor.xxxx.aphone.common.service;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.common.entity.AudioListEntity;
import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer;

import java.util.ArrayList;

/**
 * What a page bound to AudioPlayService holds: the playlist, its current entry and the one
 * ZHLMediaPlayer. The page's listener hears the playback and, every 500 ms while it plays, the
 * position. A list is kept for the jump type it was loaded for (init drops it for another type);
 * detach lets the audio go on after the page has gone.
 */
public class AudioPlayBinder extends Binder {
    private static final int JUMP_SCIENCE = 3;

    private final ZHLMediaPlayer mediaPlayer = new ZHLMediaPlayer();
    /**
     * Bound to the main looper, so progressTask and the progress callbacks it makes run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AudioNotification notification;
    private ArrayList<AudioListEntity> audioList = new ArrayList<>();
    private int currentIndex = -1;
    private String currentUrl = "";
    private int jumpType;
    /**
     * The jump type the current list belongs to. init compares jumpType against it to decide
     * whether the list is kept.
     */
    private int listJumpType;
    boolean detached;
    private PlaybackListener listener;

    /**
     * Reposts itself every 500 ms only while the player is playing, so a pause or stop ends the
     * loop on its own.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.onProgress(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, 500);
            }
        }
    };

    AudioPlayBinder(Context context) {
        notification = AudioNotification.getInstance(context);
        mediaPlayer.setPlaybackListener(new ZHLMediaPlayer.PlaybackListener() {
            @Override
            public void start() {
                showState(true);
                // Removing before posting keeps a single poll chain when start fires again without
                // a pause in between.
                handler.removeCallbacks(progressTask);
                handler.post(progressTask);
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            public void pause() {
                showState(false);
                if (listener != null) {
                    listener.pause();
                }
            }

            @Override
            public void stop() {
                showState(false);
                if (listener != null) {
                    listener.stop();
                }
            }

            @Override
            public void finish() {
                showState(false);
                if (listener != null) {
                    listener.finish();
                }
            }
        });
    }

    private void showState(boolean playing) {
        if (playing) {
            notification.showPauseButton();
        } else {
            notification.showPlayButton();
        }
        notification.showNotification();
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * Call after setJumpType. Example: with a list kept for type 3, init with type 1 gives an
     * empty list, index -1 and list type 1, while init with type 3 keeps the list and index.
     * Either way it clears detached.
     */
    public void init() {
        detached = false;
        if (jumpType != listJumpType) {
            audioList = new ArrayList<>();
            currentIndex = -1;
            listJumpType = jumpType;
        }
    }

    public ArrayList<AudioListEntity> getAudioList() {
        return audioList;
    }

    public void setAudioList(ArrayList<AudioListEntity> audioList) {
        this.audioList = audioList;
    }

    /** The science page's list: it replaces the kept one when replace is set or none is kept. */
    public void setPlayList(ArrayList<AudioListEntity> list, boolean replace) {
        // With a list already kept and replace false, nothing changes. With replace true or an
        // empty kept list, the new list becomes current and is tagged with type 3; currentIndex is
        // left as it was.
        if (replace || audioList.isEmpty()) {
            audioList = list;
            listJumpType = JUMP_SCIENCE;
        }
    }

    public void refreshPlayList(ArrayList<AudioListEntity> list) {
        audioList = list;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void detach() {
        listener = null;
        detached = true;
    }

    public ZHLMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void playUrl(String url) {
        currentUrl = url;
        mediaPlayer.play(url, null, 0);
    }

    public void playAt(int index) {
        // Indexes out of range, including -1 and any index on an empty list, leave the player and
        // notification untouched.
        if (index < 0 || index >= audioList.size()) {
            return;
        }
        currentIndex = index;
        notification.updateSongInfo(audioList.get(index).cn_name, "");
        playUrl(audioList.get(index).full_audio_url);
    }

    /** Keeps the entry playing when it is the current one, else plays it. */
    public void switchTo(int index) {
        // Example: with entry 2 playing, switchTo(2) does nothing. If entry 2 is paused or
        // stopped, or another index is asked for, playAt starts that entry from the beginning.
        if (index != currentIndex || !isPlaying()) {
            playAt(index);
        }
    }

    /** The next entry that has audio (a chapter has none), after the last the first. */
    public void playNext() {
        playFrom(1);
    }

    public void playPrevious() {
        playFrom(-1);
    }

    private void playFrom(int step) {
        int size = audioList.size();
        // The loop makes at most size steps. The last step lands on the current entry itself, so
        // when it is the only one with audio it plays again. An empty list plays nothing.
        for (int i = 1; i <= size; i++) {
            // Adding size before the second modulo keeps backward steps non-negative. Example:
            // size 5, currentIndex 0, step -1 and i 1 give (-1 % 5 + 5) % 5 = 4. From index -1
            // going forward, i 1 gives 0.
            int index = ((currentIndex + step * i) % size + size) % size;
            if (!TextUtils.isEmpty(audioList.get(index).full_audio_url)) {
                playAt(index);
                return;
            }
        }
    }

    public void play() {
        // Only the paused state resumes. Any other state restarts the current entry, which does
        // nothing while currentIndex is -1.
        if (mediaPlayer.getMediaState() == ZHLMediaPlayer.MediaState.MEDIA_PAUSED) {
            mediaPlayer.resume();
        } else {
            playAt(currentIndex);
        }
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void stop() {
        mediaPlayer.stop();
    }

    void release() {
        handler.removeCallbacks(progressTask);
        listener = null;
        mediaPlayer.release();
    }
}
