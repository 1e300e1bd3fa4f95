/*
 * Wraps one reusable MediaPlayer and keeps its own MediaState, which pause, resume, stop, seek and
 * the getters check before they touch the player. play() creates or resets the player, sets the
 * source and looping, attaches the prepared, completion and error listeners, and then prepares
 * asynchronously, so playback starts only in the prepared callback. Speed and looping are stored
 * in fields, so they carry over to later sources. release() drops the player and the playback
 * listener, and the next play() builds a new player.
 */
package com.pelbelor.xxxx.aphone.util.audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

/**
 * One android MediaPlayer with the play / pause / resume / stop steps the app uses. A source is a
 * local path or an http(s) URL. The playback listener hears start, pause, stop and finish; the
 * finish callback given to play() hears only the natural end of that source.
 */
public class ZHLMediaPlayer {

    /**
     * IDLE before the first play and after release. STOPPED after stop(), an error or a source
     * that could not be set. FINISHED after a natural end.
     */
    public enum MediaState {
        MEDIA_IDLE, MEDIA_PREPARING, MEDIA_PLAYING, MEDIA_PAUSED, MEDIA_STOPPED, MEDIA_FINISHED
    }

    public interface PlaybackListener {
        void start();

        void pause();

        void stop();

        void finish();
    }

    public interface FinishCallback {
        void finishCallback();
    }

    /**
     * Created on the first play, reused through reset() for later sources, and null after
     * release().
     */
    private MediaPlayer player;
    private MediaState state = MediaState.MEDIA_IDLE;
    private PlaybackListener playbackListener;
    /**
     * Cleared when it fires and by stop() and release(), so it fires at most once for each play().
     */
    private FinishCallback finishCallback;
    private float speed = 1.0f;
    private boolean singleLoop;

    public void setPlaybackListener(PlaybackListener listener) {
        this.playbackListener = listener;
    }

    /**
     * Plays source from startMs milliseconds once it is prepared.
     */
    public void play(String source, FinishCallback callback, final int startMs) {
        // The cast to Object chooses the private overload instead of calling this method again.
        play((Object) source, callback, startMs);
    }

    /** Plays an asset from its start. */
    public void play(AssetFileDescriptor afd, FinishCallback callback) {
        play((Object) afd, callback, 0);
    }

    private void play(Object source, FinishCallback callback, final int startMs) {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA).build());
        } else {
            // reset() returns the reused player to its idle state, so a new data source can be set
            // on it.
            player.reset();
        }
        finishCallback = callback;
        final MediaPlayer current = player;
        try {
            if (source instanceof AssetFileDescriptor) {
                AssetFileDescriptor afd = (AssetFileDescriptor) source;
                current.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } else {
                current.setDataSource((String) source);
            }
            // Looping is set before preparing, so the stored singleLoop also applies to each new
            // source.
            current.setLooping(singleLoop);
        } catch (Exception e) {
            e.printStackTrace();
            // A source that cannot be set ends here as STOPPED, and the player is never prepared.
            state = MediaState.MEDIA_STOPPED;
            if (playbackListener != null) {
                playbackListener.stop();
            }
            return;
        }
        current.setOnPreparedListener(mp -> {
            // This drops a prepared callback that arrives after release() or after stop() has
            // moved the state away from PREPARING, so a cancelled source does not start.
            if (mp != player || state != MediaState.MEDIA_PREPARING) {
                return;
            }
            // With a startMs of 0 or less, playback starts from the beginning.
            if (startMs > 0) {
                mp.seekTo(startMs);
            }
            mp.start();
            state = MediaState.MEDIA_PLAYING;
            // applySpeed() runs after the state becomes PLAYING, because it does nothing in any
            // other state.
            applySpeed();
            if (playbackListener != null) {
                playbackListener.start();
            }
        });
        current.setOnCompletionListener(mp -> {
            if (mp != player) {
                return;
            }
            state = MediaState.MEDIA_FINISHED;
            // The callback is taken and cleared before it runs, so a callback that calls play()
            // again keeps the new callback that play() stores.
            FinishCallback cb = finishCallback;
            finishCallback = null;
            if (cb != null) {
                cb.finishCallback();
            }
            if (playbackListener != null) {
                playbackListener.finish();
            }
        });
        current.setOnErrorListener((mp, what, extra) -> {
            if (mp == player) {
                state = MediaState.MEDIA_STOPPED;
                if (playbackListener != null) {
                    playbackListener.stop();
                }
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and report a finish.
            return true;
        });
        // The prepared listener only starts playback in this state.
        state = MediaState.MEDIA_PREPARING;
        current.prepareAsync();
    }

    public void pause() {
        // This does nothing while preparing or already paused.
        if (player != null && state == MediaState.MEDIA_PLAYING) {
            player.pause();
            state = MediaState.MEDIA_PAUSED;
            if (playbackListener != null) {
                playbackListener.pause();
            }
        }
    }

    public void resume() {
        if (player != null && state == MediaState.MEDIA_PAUSED) {
            player.start();
            state = MediaState.MEDIA_PLAYING;
            applySpeed();
            if (playbackListener != null) {
                playbackListener.start();
            }
        }
    }

    /**
     * Stops a playing, paused or preparing source; the listener hears stop().
     */
    public void stop() {
        if (player == null) {
            return;
        }
        if (state == MediaState.MEDIA_PLAYING || state == MediaState.MEDIA_PAUSED || state == MediaState.MEDIA_PREPARING) {
            // reset() rather than stop(), so the next play() can set a new source at once.
            player.reset();
            state = MediaState.MEDIA_STOPPED;
            // Without this, a callback from a stopped source could still fire at a later natural
            // end.
            finishCallback = null;
            if (playbackListener != null) {
                playbackListener.stop();
            }
        }
    }

    public void seekTo(int ms) {
        // A seek during preparing is ignored, so use play()'s startMs to start at a position.
        if (player != null && (state == MediaState.MEDIA_PLAYING || state == MediaState.MEDIA_PAUSED)) {
            player.seekTo(ms);
        }
    }

    public boolean isPlaying() {
        return state == MediaState.MEDIA_PLAYING;
    }

    /**
     * Duration in milliseconds of the playing or paused source, else 0.
     */
    public int getDuration() {
        if (player != null && (state == MediaState.MEDIA_PLAYING || state == MediaState.MEDIA_PAUSED)) {
            return player.getDuration();
        }
        return 0;
    }

    public MediaState getMediaState() {
        return state;
    }

    /**
     * The playback listener is cleared as well, so a caller must set it again after release().
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        state = MediaState.MEDIA_IDLE;
        finishCallback = null;
        playbackListener = null;
    }

    /** Position in milliseconds of the playing or paused source, else 0. */
    public int getCurrentPosition() {
        if (player != null && (state == MediaState.MEDIA_PLAYING || state == MediaState.MEDIA_PAUSED)) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    /** The playback speed (1.0 normal), kept for the sources that follow. */
    public void setSonicSpeed(float speed) {
        // For example, 1.5f takes effect now if playing. Otherwise it takes effect when the next
        // source starts or when playback resumes, because both steps call applySpeed().
        this.speed = speed;
        applySpeed();
    }

    /** Whether the source starts again at its end instead of finishing. */
    public void setSingleLoop(boolean singleLoop) {
        this.singleLoop = singleLoop;
        // With no player yet, the flag is applied when the next play() sets the source.
        if (player != null) {
            player.setLooping(singleLoop);
        }
    }

    private void applySpeed() {
        // PlaybackParams needs API 23 (M). Below that, the stored speed is never applied.
        if (player != null && state == MediaState.MEDIA_PLAYING && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void setVolume(float left, float right) {
        // Volume is not stored, so a player created after release() does not get it.
        if (player != null) {
            player.setVolume(left, right);
        }
    }
}
