/*
 * Plays one video in the app's player and finishes on the player's back action. The three public
 * start overloads all lead into the private one, which stores url, cover, title, auto-play and the
 * homework flag as extras. onCreate reads them back, hides the exercise and download controls, and
 * starts playback only when auto-play was asked for. The homework flag is kept in a field so that
 * finish can post the submit event.
 */
package com.pelbelor.xxxx.aphone.common.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.qiaokao.entity.BookVideoEntity;
import com.pelbelor.xxxx.aphone.ui.videoplayer.SampleControlVideo;

import de.greenrobot.event.EventBus;

import t3.AiCourseSubmitEvent;
import zhl.common.base.BaseActivity;

/**
 * 通用视频播放页：用应用的播放器（SampleControlVideo）播放调用方传入的视频，显示其封面。从作业打开时，
 * 离开播放页即结束这次学习：发出 AiCourseSubmitEvent，HomeworkDealHandler 收到后上报学习时长（799）。
 */
public class CommonVideoPlayActivity extends BaseActivity implements SampleControlVideo.PlayerCallback {
    private static final String EXTRA_VIDEO_URL = "video_url";
    private static final String EXTRA_COVER_URL = "cover_url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_AUTO_PLAY = "auto_play";
    private static final String EXTRA_FROM_HOMEWORK = "from_homework";

    /**
     * Set in onCreate from the intent and read by finish; it defaults to false when the extra is
     * missing.
     */
    private boolean fromHomework;

    /**
     * 播放书本视频（H5 传来的 type 1）。
     */
    public static void start(Context context, BookVideoEntity bookVideo, boolean autoPlay) {
        // Only the book video's url is used: no cover and an empty title.
        start(context, bookVideo.video_url, null, "", autoPlay);
    }

    public static void start(Context context, String videoUrl, String coverUrl, String title, boolean autoPlay) {
        start(context, videoUrl, coverUrl, title, autoPlay, false);
    }

    /** 作业的视频（HomeworkDealHandler）：打开即播放，结束时上报。 */
    public static void start(Context context, boolean fromHomework, String videoUrl, String coverUrl, String title) {
        // Homework videos always auto-play.
        start(context, videoUrl, coverUrl, title, true, fromHomework);
    }

    private static void start(Context context, String videoUrl, String coverUrl, String title, boolean autoPlay, boolean fromHomework) {
        Intent intent = new Intent(context, CommonVideoPlayActivity.class);
        // A context that is not an activity, such as the application, needs a new task, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        intent.putExtra(EXTRA_COVER_URL, coverUrl);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_AUTO_PLAY, autoPlay);
        intent.putExtra(EXTRA_FROM_HOMEWORK, fromHomework);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        fromHomework = getIntent().getBooleanExtra(EXTRA_FROM_HOMEWORK, false);
        SampleControlVideo player = findViewById(R.id.detail_player);
        player.setCallBack(this);
        player.setGoExerciseShow(false);
        player.getmIvdown().setVisibility(View.GONE);
        player.setCoverImage(this, getIntent().getStringExtra(EXTRA_COVER_URL));
        player.setUp(getIntent().getStringExtra(EXTRA_VIDEO_URL), true, getIntent().getStringExtra(EXTRA_TITLE));
        if (getIntent().getBooleanExtra(EXTRA_AUTO_PLAY, false)) {
            player.startPlayLogic();
        }
    }

    @Override
    public void finish() {
        // Posted in finish, so the back action and any other caller of finish both send it; a page
        // that goes away without finish sends nothing.
        if (fromHomework) {
            EventBus.getDefault().post(new AiCourseSubmitEvent());
        }
        super.finish();
    }

    @Override
    public void onBack() {
        finish();
    }

    /**
     * The download button and exercise entry are hidden in onCreate, so these callbacks have
     * nothing to do.
     */
    @Override
    public void goDownLoad() {
    }

    @Override
    public void goExecise() {
    }
}
