package com.pelbelor.xxxx.aphone.common.service;

/** The science pages' listener of AudioPlayService: the playback callbacks and their own. */
public interface AudioPlaybackListener extends PlaybackListener {
    @Override
    default void onProgress(int progress) {
    }

    default void onPrepare() {
    }

    default void onSwitchTopic(int topic) {
    }

    default void onReset() {
    }

    default void onListRefresh() {
    }

    default void onUnbind() {
    }

    default void onOpenPage(int position) {
    }

    default void onPositionChanged(int position) {
    }
}
