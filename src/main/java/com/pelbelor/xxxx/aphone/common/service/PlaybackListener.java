package com.pelbelor.xxxx.aphone.common.service;

/** What a page bound to AudioPlayService hears of its playback; progress in ms while it plays. */
public interface PlaybackListener {
    void onProgress(int progress);

    void finish();

    void pause();

    void start();

    void stop();
}
