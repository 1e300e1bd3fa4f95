/*
 * Base activity for word pages. setContentView wraps each page layout inside a shared title frame,
 * one MediaPlayer field holds the only audio allowed to play, and a state view can be laid over
 * the content. playSound and stopSound share that field: each player's listeners act only while it
 * is still the current one, and stopSound clears the field before releasing. Audio stops on pause,
 * on destroy and in prepareView.
 */
package com.pelbelor.xxxx.aphone.common.activity.words;

import android.content.pm.ActivityInfo;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.viewmodel.Resource;

import zhl.common.base.BaseActivity;

/**
 * 单词类页面的基类。
 * <ul>
 * <li>页面布局放在统一的标题栏下面：返回键、标题（setTitleText）、右侧图标 titleRightImage（默认隐藏）。</li>
 * <li>播放一段网络 / 本地音频（同一时间只播一段），开始和结束时回调 onPlayStarted / onPlayStopped。</li>
 * <li>盖在内容上的加载中 / 空内容状态，空内容时点击重试回调 onReload；handleStatus 按请求状态显示加载框、提示错误。</li>
 * </ul>
 */
public class QKBaseAudioActivity extends BaseActivity {
    private static final String TAG = "QKBaseAudioActivity";

    /** True: the page turns with the device. Set false before setContentView to keep it in portrait. */
    protected boolean configFlag = true;
    /**
     * Found in setContentView, so it is null until then; subclasses set its image and visibility.
     */
    protected ImageView titleRightImage;
    private TextView titleView;
    private FrameLayout contentFrame;
    private View stateView;
    /**
     * True while stateView is the loading view; handleStatus reads it to swap loading for empty on
     * error.
     */
    private boolean stateIsLoading;
    /**
     * The current player, or null when nothing plays; each player's listeners compare against it,
     * so a replaced player does nothing.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public void setContentView(int layoutResID) {
        // configFlag is read only here, so changing it after setContentView does not change the
        // orientation.
        if (!configFlag) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        View frame = LayoutInflater.from(this).inflate(R.layout.qk_base_title_activity, null);
        titleView = frame.findViewById(R.id.tv_qk_title);
        titleRightImage = frame.findViewById(R.id.iv_qk_title_right);
        frame.findViewById(R.id.iv_qk_back).setOnClickListener(v -> onBackPressed());
        contentFrame = frame.findViewById(R.id.fl_qk_content);
        // The page layout goes inside the content frame, so a subclass's findViewById still finds
        // its views under the shared title bar.
        LayoutInflater.from(this).inflate(layoutResID, contentFrame, true);
        super.setContentView(frame);
    }

    /**
     * Does nothing before setContentView, since the title view is not found yet.
     */
    protected void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** Readies the page for loading its content: the audio still playing is stopped. */
    protected void prepareView() {
        stopSound();
    }

    /**
     * Shows a request's state: a loading dialog while it runs; on an error its message, and the
     * retry view if the page's first load was still showing the loading view.
     */
    protected void handleStatus(Resource<?> res) {
        if (res == null) {
            return;
        }
        switch (res.status) {
            case LOADING:
                showLoadingDialog();
                break;
            case SUCCESS:
                hideLoadingDialog();
                break;
            case ERROR:
                hideLoadingDialog();
                if (!TextUtils.isEmpty(res.message)) {
                    toast(res.message);
                }
                // Only a loading view is replaced; an empty view already showing, or no state view
                // at all, stays as it is.
                if (stateView != null && stateIsLoading) {
                    showEmptyView();
                }
                break;
        }
    }

    /** Plays the audio at the url, stopping the one playing. */
    protected void playSound(String url) {
        // Stopping first keeps one player at a time and calls onPlayStopped for the old one.
        stopSound();
        // An empty url only stops what was playing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        // Stored before preparing, so a stopSound during preparation releases this player.
        mediaPlayer = player;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            player.setDataSource(url);
            player.setOnPreparedListener(mp -> {
                // A player that was replaced or stopped while preparing does not start.
                if (mediaPlayer == mp) {
                    mp.start();
                    onPlayStarted();
                }
            });
            player.setOnCompletionListener(mp -> {
                if (mediaPlayer == mp) {
                    stopSound();
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                Log.w(TAG, "play failed " + what + "/" + extra + ": " + url);
                if (mediaPlayer == mp) {
                    stopSound();
                }
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener afterwards.
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "play failed: " + url, e);
            stopSound();
        }
    }

    /** Stops and releases the audio playing, if any. */
    protected void stopSound() {
        MediaPlayer player = mediaPlayer;
        if (player == null) {
            return;
        }
        // Cleared before release, so callbacks from this player that arrive later fail the
        // mediaPlayer == mp check.
        mediaPlayer = null;
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
            // not prepared yet: nothing to stop
        }
        player.release();
        // Called for every released player, including one that never started, so onPlayStopped can
        // come without an onPlayStarted.
        onPlayStopped();
    }

    protected void onPlayStarted() {
    }

    protected void onPlayStopped() {
    }

    /** Called when the user taps the empty view to try again; pages load their content again. */
    protected void onReload() {
        // Without an override, a tap on the empty view only shows the loading view and loads
        // nothing.
        showLoadingView();
    }

    protected void showLoadingView() {
        showState(getString(R.string.qk_state_loading), true);
    }

    protected void showEmptyView() {
        showState(getString(R.string.qk_state_empty), false);
    }

    protected void hideLoadingView() {
        if (stateView != null) {
            ((ViewGroup) stateView.getParent()).removeView(stateView);
            stateView = null;
        }
    }

    private void showState(String text, boolean loading) {
        // Any state view is removed first, so at most one is shown at a time.
        hideLoadingView();
        // Before setContentView has built the frame, the state view goes into the window's content
        // view.
        ViewGroup parent = contentFrame != null ? contentFrame : (ViewGroup) findViewById(android.R.id.content);
        stateView = LayoutInflater.from(this).inflate(R.layout.qk_state_view, parent, false);
        stateIsLoading = loading;
        ((TextView) stateView.findViewById(R.id.tv_qk_state)).setText(text);
        stateView.findViewById(R.id.pb_qk_state).setVisibility(loading ? View.VISIBLE : View.GONE);
        // Only the empty view takes taps; the loading view has no click listener.
        if (!loading) {
            stateView.setOnClickListener(v -> onReload());
        }
        // Added last, so it is drawn over the page content in the frame.
        parent.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Audio stops whenever the page leaves the foreground.
        stopSound();
    }

    @Override
    protected void onDestroy() {
        stopSound();
        super.onDestroy();
    }
}
