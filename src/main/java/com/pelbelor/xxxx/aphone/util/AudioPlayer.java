package com.pelbelor.xxxx.aphone.util;

import android.content.res.AssetFileDescriptor;

import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer;

/**
 * The app's one audio player (web pages play through it). release() frees the media player; the
 * next play builds a new one, so the singleton stays usable.
 */
public class AudioPlayer {
    private static AudioPlayer instance;

    private ZHLMediaPlayer player;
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
        if (player == null) {
            player = new ZHLMediaPlayer();
            player.setPlaybackListener(playbackListener);
        }
        return player;
    }

    public void setPlaybackListener(ZHLMediaPlayer.PlaybackListener listener) {
        playbackListener = listener;
        player().setPlaybackListener(listener);
    }

    /**
     * Plays a URL or local path from startMs milliseconds; callback hears its natural end.
     */
    public void play(String source, ZHLMediaPlayer.FinishCallback callback, int startMs) {
        player().play(source, callback, startMs);
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            player.resume();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void seekTo(int ms) {
        if (player != null) {
            player.seekTo(ms);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public ZHLMediaPlayer.MediaState getMediaState() {
        return player == null ? ZHLMediaPlayer.MediaState.MEDIA_IDLE : player.getMediaState();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        playbackListener = null;
    }

    public void play(String source, ZHLMediaPlayer.FinishCallback callback) {
        play(source, callback, 0);
    }

    public void play(AssetFileDescriptor afd, ZHLMediaPlayer.FinishCallback callback) {
        player().play(afd, callback);
    }

    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }
}
