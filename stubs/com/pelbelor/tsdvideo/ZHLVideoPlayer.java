// Stand-in for the in-house tsdvideo module (com.pelbelor.tsdvideo): the pen-trace player (no audio is decoded).
package com.pelbelor.tsdvideo;

import android.os.Handler;
import android.os.Looper;

/**
 * Replays on a clock up to the last pen point: states 0 idle, 3 playing, 4 paused, 6 completed;
 * every 500 ms the view draws the points reached and the controller hears the position (ms).
 */
public class ZHLVideoPlayer {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 6;
    private static final int TICK = 500;

    private final TsdVideoPlayView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position = Math.min(position + TICK, duration);
            view.drawUntil(position);
            if (controller != null) {
                controller.onProgress(position);
            }
            if (state != STATE_PLAYING) {
                return;
            }
            if (position >= duration) {
                setState(STATE_COMPLETED);
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };
    ZHLVideoPlayerController controller;
    private int state = STATE_IDLE;
    private long position;
    private long duration;

    ZHLVideoPlayer(TsdVideoPlayView view) {
        this.view = view;
    }

    void setDuration(long duration) {
        this.duration = duration;
    }

    public int getState() {
        return state;
    }

    public void start() {
        position = 0;
        resume();
    }

    public void resume() {
        if (state != STATE_PLAYING) {
            setState(STATE_PLAYING);
            handler.postDelayed(tick, TICK);
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            handler.removeCallbacks(tick);
            setState(STATE_PAUSED);
        }
    }

    void release() {
        handler.removeCallbacks(tick);
        state = STATE_IDLE;
    }

    private void setState(int state) {
        this.state = state;
        view.drawUntil(position);
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }
}
