package com.pelbelor.xxxx.aphone.util;

import android.content.res.AssetFileDescriptor;

import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer;

/**
 * The app's one audio mediaPlayer (web pages play through it). release() frees the media mediaPlayer; the
 * next play builds a new one, so the singleton stays usable.
 */
public class AudioPlayer {
    private static AudioPlayer instance;

    public ZHLMediaPlayer mediaPlayer;
    private ZHLMediaPlayer.PlaybackListener playbackListener;

    private AudioPlayer() {
    }

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    private ZHLMediaPlayer player() {
        if (mediaPlayer == null) {
            mediaPlayer = new ZHLMediaPlayer();
            mediaPlayer.setPlaybackListener(playbackListener);
        }
        return mediaPlayer;
    }

    public void setPlaybackListener(ZHLMediaPlayer.PlaybackListener listener) {
        playbackListener = listener;
        player().setPlaybackListener(listener);
    }

    /**
     * Plays a URL or local path from startMs milliseconds; callback hears its natural end.
     */
    public void play(String source, ZHLMediaPlayer.FinishCallback callback, int startMs) {
        lastSource = source;
        lastAfd = null;
        lastCallback = callback;
        player().play(source, callback, startMs);
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.resume();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void seekTo(int ms) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(ms);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public ZHLMediaPlayer.MediaState getMediaState() {
        return mediaPlayer == null ? ZHLMediaPlayer.MediaState.MEDIA_IDLE : mediaPlayer.getMediaState();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playbackListener = null;
    }

    public void play(String source, ZHLMediaPlayer.FinishCallback callback) {
        play(source, callback, 0);
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public void play(AssetFileDescriptor afd, ZHLMediaPlayer.FinishCallback callback) {
        lastSource = null;
        lastAfd = afd;
        lastCallback = callback;
        player().play(afd, callback);
    }

    /** Plays an uploaded recording; spanMs is its recorded length, which the file holds. */
    public void playUrl(String url, ZHLMediaPlayer.FinishCallback callback, int spanMs) {
        play(url, callback, 0);
    }

    private String lastSource;
    private AssetFileDescriptor lastAfd;
    private ZHLMediaPlayer.FinishCallback lastCallback;

    /** Plays the last played source again from its start, with the same finish callback. */
    public void restart() {
        if (lastSource != null) {
            play(lastSource, lastCallback, 0);
        } else if (lastAfd != null) {
            play(lastAfd, lastCallback);
        }
    }
}
