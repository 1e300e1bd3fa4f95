/*
 * Plays a live class's video. The layout and shared live views are set up, the video view is
 * handed to the base class, and playback begins. When playback is ready the loading view is
 * hidden; a failure only toasts.
 */
package com.pelbelor.xxxx.aphone.live.activity;

import android.os.Bundle;

import com.pelbelor.xxxx.aphone.R;

/**
 * A live class on video: the class's stream plays at once.
 */
public class VideoLiveActivity extends BaseVideoLiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_live);
        initLiveViews();
        videoView = findViewById(R.id.video_view);
        beginPlayback();
    }

    @Override
    protected void onPlaybackFailed() {
        toast(R.string.live_play_failed);
    }

    @Override
    protected void onPlaybackReady() {
        loadingHelper.hide();
    }
}
