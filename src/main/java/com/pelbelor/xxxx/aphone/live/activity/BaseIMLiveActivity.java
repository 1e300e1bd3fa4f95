package com.pelbelor.xxxx.aphone.live.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.CommentInputDialog;
import com.pelbelor.xxxx.aphone.entity.CommentTem;
import com.pelbelor.xxxx.aphone.entity.RspLiveEntity;

import de.greenrobot.event.EventBus;
import event.CommentEvent;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;

/**
 * A live class's screen: the class it was started with (extra EXTRA_LIVE, from LiveRoomLauncher),
 * whether its teacher is on air and its media has started. Its comment box posts to the class's
 * comments shown on the screen. Back ends the class (stopLive).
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
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Binds the screen's views shared by every live class (call after setContentView). */
    protected void initLiveViews() {
        loadingHelper = new LoadingHelper(findViewById(R.id.pb_live_loading));
        ((TextView) findViewById(R.id.tv_live_title)).setText(liveEntity.title);
        findViewById(R.id.tv_comment).setOnClickListener(v -> openCommentBox());
    }

    /** Opens the comment box (a live class's chat) on the keyboard. */
    protected void openCommentBox() {
        CommentTem tem = new CommentTem();
        tem.type = CommentTem.TYPE_LIVE;
        tem.hint = getString(R.string.live_comment_hint);
        Bundle args = new Bundle();
        args.putParcelable("KEY_FIRST", tem);
        args.putInt("KEY_SECOND", 1);
        CommentInputDialog box = new CommentInputDialog();
        box.setArguments(args);
        box.show(getSupportFragmentManager(), "comment");
    }

    /** A comment posted from the box shows under the class. */
    public void onEventMainThread(CommentEvent event) {
        ((TextView) findViewById(R.id.tv_live_comments)).append(event.content + "\n");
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
