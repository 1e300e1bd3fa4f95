package com.pelbelor.xxxx.aphone.live.activity;

import android.os.Bundle;
import android.view.View;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.RspLiveEntity;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;

/**
 * A live class's screen: the class it was started with (extra EXTRA_LIVE, from LiveRoomLauncher),
 * whether its teacher is on air and its media has started. Back ends the class (stopLive).
 */
public abstract class BaseIMLiveActivity extends BaseActivity implements RequestCallback {

    public static final String EXTRA_LIVE = "live_info";

    /** The class watched here. */
    public static class LiveSession {
        public long live_id;
    }

    /** Shows a loading circle over the screen. */
    public static class LoadingHelper {
        private final View view;

        public LoadingHelper(View view) {
            this.view = view;
        }

        public void show() {
            view.setVisibility(View.VISIBLE);
        }

        public void hide() {
            view.setVisibility(View.GONE);
        }
    }

    protected RspLiveEntity liveEntity;
    protected LiveSession liveSession;
    protected boolean teacherOnline;
    protected boolean mediaStarted;
    protected LoadingHelper loadingHelper;

    /** Ends the class on this screen and closes it. */
    protected abstract void stopLive();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveEntity = (RspLiveEntity) getIntent().getSerializableExtra(EXTRA_LIVE);
        liveSession = new LiveSession();
        liveSession.live_id = liveEntity.id;
        teacherOnline = liveEntity.live_status == 1;
    }

    /** Binds the screen's views shared by every live class (call after setContentView). */
    protected void initLiveViews() {
        loadingHelper = new LoadingHelper(findViewById(R.id.pb_live_loading));
        ((android.widget.TextView) findViewById(R.id.tv_live_title)).setText(liveEntity.title);
    }

    /** The teacher has left: the user is told. */
    protected void notifyTeacherLeave(long teacherUid) {
        teacherOnline = false;
        toast(R.string.live_teacher_left);
    }

    /** The stream is not pushed yet. */
    protected void startRtmp() {
        toast(R.string.live_stream_waiting);
    }

    @Override
    public void onBackPressed() {
        stopLive();
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        toast(msg);
    }
}
