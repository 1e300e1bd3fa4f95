package com.pelbelor.xxxx.aphone.english.activity.dubbing;

import com.pelbelor.xxxx.aphone.ui.ProgressArc;

/** Moves the arc with the dubbing screen's audio until interrupted. */
class ProgressThread extends Thread {
    private final DubbingActivity activity;
    private final ProgressArc arc;

    ProgressThread(DubbingActivity activity, ProgressArc arc) {
        this.activity = activity;
        this.arc = arc;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            activity.runOnUiThread(() -> {
                int duration = activity.audioPlayer.getDuration();
                if (duration > 0) {
                    arc.setProgress(activity.audioPlayer.getCurrentPosition() * 1f / duration, false);
                }
            });
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
