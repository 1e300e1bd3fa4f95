// Stand-in for the in-house tsdvideo module (com.pelbelor.tsdvideo): the controller of the plain video player (NiceVideoPlayer).
package com.pelbelor.tsdvideo;

import android.content.Context;

import com.xiao.zhlvideoplayer.NiceVideoPlayerController;

/**
 * Hands the player's states and positions (ms) to its listeners. With intercept set, playing past
 * the free time (setMaxFreeTime, ms) pauses the player.
 */
public class ZHLNicePlayController extends NiceVideoPlayerController {
    public interface PlayStateListener {
        void onPlayStateChanged(int state);
    }

    public interface ProgressListener {
        void onProgress(int duration);
    }

    private PlayStateListener playStateListener;
    private ProgressListener progressListener;
    private boolean doubleClicked;
    private int maxFreeTime;
    private boolean intercept;

    public ZHLNicePlayController(Context context) {
        super(context);
    }

    /** Whether a double tap pauses or plays. */
    public void setDoubleClicked(boolean doubleClicked) {
        this.doubleClicked = doubleClicked;
    }

    public void init() {
        intercept = false;
    }

    public void setMaxFreeTime(int maxFreeTime) {
        this.maxFreeTime = maxFreeTime;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setPlayStateListener(PlayStateListener listener) {
        playStateListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    @Override
    protected void onPlayStateChanged(int state) {
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(state);
        }
    }

    @Override
    protected void onProgress(long position) {
        if (intercept && position >= maxFreeTime) {
            player.pause();
        }
        if (progressListener != null) {
            progressListener.onProgress((int) position);
        }
    }
}
