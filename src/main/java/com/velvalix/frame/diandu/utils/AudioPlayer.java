package com.velvalix.frame.diandu.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velvalix.frame.diandu.event.EvaluatePlayEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

/**
 * Plays one sentence's audio at a time (a range of the book's audio, or the recording) and tells its states as
 * EvaluatePlayEvent: 1 with 2 when it plays and 0 when it is over, 2 when stopped, 3 when it can't be played.
 */
public class AudioPlayer {
    private static AudioPlayer instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable rangeEnd = () -> finish(new EvaluatePlayEvent(1, this.wordId, this.mine, 0));
    private MediaPlayer player;
    private String wordId;
    private boolean mine;

    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /** Plays the file from start to end (ms). */
    public void playRange(String wordId, File file, int start, int end) {
        start(wordId, file, false, start, end);
    }

    /** Plays the whole recording. */
    public void play(String wordId, File file) {
        start(wordId, file, true, 0, -1);
    }

    public void stop() {
        if (player != null) {
            finish(new EvaluatePlayEvent(2, wordId, mine, 0));
        }
    }

    private void start(String wordId, File file, boolean mine, int start, int end) {
        stop();
        this.wordId = wordId;
        this.mine = mine;
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getPath());
            player.prepare();
        } catch (IOException | RuntimeException e) {
            Log.w("AudioPlayer", "can't play " + file, e);
            finish(new EvaluatePlayEvent(3, wordId, mine, 0));
            return;
        }
        player.setOnCompletionListener(mp -> finish(new EvaluatePlayEvent(1, wordId, mine, 0)));
        player.seekTo(start);
        player.start();
        if (end > start) {
            handler.postDelayed(rangeEnd, end - start);
        }
        EventBus.getDefault().post(new EvaluatePlayEvent(1, wordId, mine, 2));
    }

    private void finish(EvaluatePlayEvent event) {
        handler.removeCallbacks(rangeEnd);
        if (player != null) {
            player.release();
            player = null;
        }
        EventBus.getDefault().post(event);
    }
}
