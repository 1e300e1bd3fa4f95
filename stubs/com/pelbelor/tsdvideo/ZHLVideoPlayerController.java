// Stand-in for the in-house tsdvideo module (com.pelbelor.tsdvideo): the pen-trace player's controller.
package com.pelbelor.tsdvideo;

import android.content.Context;

/**
 * Told by its player of each state change and of the position (ms). With intercept set, playing
 * past the free time (setMaxFreeTime, ms) pauses the player.
 */
public class ZHLVideoPlayerController {
    public interface PlayStateListener {
        void onPlayStateChanged(int state);
    }

    protected final Context context;
    ZHLVideoPlayer player;
    private PlayStateListener playStateListener;
    private boolean doubleClicked;
    private int maxFreeTime;
    private boolean intercept;

    public ZHLVideoPlayerController(Context context) {
        this.context = context;
    }

    public void setPlayStateListener(PlayStateListener listener) {
        playStateListener = listener;
    }

    /** Whether a double tap pauses or plays. */
    public void setDoubleClicked(boolean doubleClicked) {
        this.doubleClicked = doubleClicked;
    }

    public void setMaxFreeTime(int maxFreeTime) {
        this.maxFreeTime = maxFreeTime;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    void onPlayStateChanged(int state) {
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(state);
        }
    }

    void onProgress(long position) {
        if (intercept && position >= maxFreeTime) {
            pause();
        }
    }
}
