package com.pelbelor.xxxx.aphone.live.activity;

import android.os.Bundle;

import com.pelbelor.xxxx.aphone.R;

/**
 * A live class on the pen board: after the token check and the RTC login its page images are
 * loaded, then the board joins the room and shows the teacher's strokes.
 */
public class PointLiveActivity extends BasePointLiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_live);
        initLiveViews();
        livePlayView = findViewById(R.id.live_play_view);
        templateConfig = liveEntity.template;
        loadingHelper.show();
        startCheckTask();
    }

    @Override
    protected void onAuthFailed() {
        toast(R.string.live_auth_failed);
        finish();
    }

    @Override
    protected void onAuthSuccess() {
        loadQuestionImages(liveEntity);
    }

    @Override
    protected void onDownloadFailed() {
        toast(R.string.live_download_failed);
        finish();
    }

    @Override
    protected void onImagesReady() {
        loadingHelper.hide();
        initRtcCallbacks();
    }
}
