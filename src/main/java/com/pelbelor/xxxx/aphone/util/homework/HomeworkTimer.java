package com.pelbelor.xxxx.aphone.util.homework;

import android.os.SystemClock;

/** Counts the time spent on a homework item, leaving out the paused spans. */
public class HomeworkTimer {
    private long spent;
    private long since = -1;

    public void start() {
        spent = 0;
        since = SystemClock.elapsedRealtime();
    }

    public void pause() {
        if (since >= 0) {
            spent += SystemClock.elapsedRealtime() - since;
            since = -1;
        }
    }

    public void resume() {
        if (since < 0) {
            since = SystemClock.elapsedRealtime();
        }
    }

    /** The seconds spent so far. */
    public int getSpendTime() {
        long running = since >= 0 ? SystemClock.elapsedRealtime() - since : 0;
        return (int) ((spent + running) / 1000);
    }

    public void release() {
        since = -1;
    }
}
