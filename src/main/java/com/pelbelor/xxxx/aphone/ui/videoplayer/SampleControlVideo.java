/*
 * Extends the GSY standard player with an extra inflated layout: a top bar with back, a download
 * icon with its progress bar, and an exercise button. The constructor wires each tap straight to
 * the PlayerCallback, so setCallBack must come before any tap or the listener meets a null
 * callback. A download tap shows the progress bar and onDownloadComplete hides it again. The
 * getters hand out the views so callers can restyle them.
 */
package com.pelbelor.xxxx.aphone.ui.videoplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.normal.RoundProgressBar;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The video player with the app's controls: a top bar with back, a download button with its progress, and the
 * exercise button; their taps go to the PlayerCallback.
 */
public class SampleControlVideo extends StandardGSYVideoPlayer {

    public interface PlayerCallback {
        void onBack();

        void goDownLoad();

        void goExecise();
    }

    private final LinearLayout mLLTop;
    private final View mIvdown;
    private final TextView exercise;
    private final RoundProgressBar mRoundProgressBar;
    private PlayerCallback callBack;

    public SampleControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.sample_control_video, this);
        // The inflated layout lands on top, so the inherited start button and progress bar are
        // raised back above it to stay visible and tappable.
        mStartButton.bringToFront();
        mProgressBar.bringToFront();
        mLLTop = findViewById(R.id.ll_top);
        mIvdown = findViewById(R.id.iv_down);
        exercise = findViewById(R.id.tv_exercise);
        mRoundProgressBar = findViewById(R.id.pb_download);
        findViewById(R.id.tv_back).setOnClickListener(v -> callBack.onBack());
        mIvdown.setOnClickListener(v -> {
            // Shown before the callback runs, so the bar is up even if the download finishes at
            // once.
            mRoundProgressBar.setVisibility(VISIBLE);
            callBack.goDownLoad();
        });
        exercise.setOnClickListener(v -> callBack.goExecise());
    }

    public void setCallBack(PlayerCallback callBack) {
        this.callBack = callBack;
    }

    public void setGoExerciseShow(boolean show) {
        exercise.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCoverImage(Context context, String url) {
        // A null or empty URL leaves the current cover as it is; otherwise Glide loads it into the
        // cover image.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).into((ImageView) findViewById(R.id.iv_cover));
        }
    }

    public void setProgressEnableClick(boolean enable) {
        mProgressBar.setEnabled(enable);
    }

    public void onDownloadComplete() {
        mRoundProgressBar.setVisibility(GONE);
    }

    public LinearLayout getmLLTop() {
        return mLLTop;
    }

    public View getmIvdown() {
        return mIvdown;
    }

    public TextView getExecise() {
        return exercise;
    }

    public RoundProgressBar getmRoundProgressBar() {
        return mRoundProgressBar;
    }
}
