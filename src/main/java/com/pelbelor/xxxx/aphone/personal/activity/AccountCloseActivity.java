/*
 * Shows a web page for closing the user's account, with buttons to back out or go ahead. On
 * creation the layout is bound, zoom is turned off, and the page is loaded with the signed-in
 * user's phone number attached. The activity's pause, resume, stop and destroy events are passed
 * on to the web view. Each button click finishes the activity; "apply" first logs the choice and
 * opens PhoneCheckActivity.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.constant.AgreementUrlKeys;

public class AccountCloseActivity extends BaseStatisticsActivity {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.webview_progress)
    ProgressWebView webviewProgress;
    @BindView(R.id.tv_think_again)
    TextView tvThinkAgain;
    @BindView(R.id.tv_apply_close)
    TextView tvApplyClose;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Must run after ButterKnife.bind, because webviewProgress is null until the binding fills it.
     */
    private void initView() {
        webviewProgress.getSettings().setSupportZoom(false);

        // The phone number is appended as the only query parameter, so the result looks like
        // ACCOUNT_CLOSE_URL?phone=<number>.
        String url = AgreementUrlKeys.ACCOUNT_CLOSE_URL + "?phone=" + OwnApplicationLike.getUserInfo().phone;

        webviewProgress.loadUrl(url);
        webviewProgress.setOnErrorExitActivity(this);
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in is expected to be an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccountCloseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_close);
        // Binding has to come before initView, which reads the bound web view.
        ButterKnife.bind(this);

        initView();
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where the activity is torn down before the views were
        // bound.
        if (webviewProgress != null) {
            webviewProgress.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (webviewProgress != null) {
            webviewProgress.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (webviewProgress != null) {
            webviewProgress.onResume();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (webviewProgress != null) {
            webviewProgress.stopAudioIfPlaying();
        }
        super.onStop();
    }

    /**
     * "Think again" and "apply close" log a statistics event first, while back only closes. "Apply
     * close" also finishes this page after opening PhoneCheckActivity, so leaving phone check does
     * not return here.
     */
    @OnClick({R.id.tv_apply_close, R.id.tv_back, R.id.tv_think_again})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_think_again:
                StatisticsUtil.logThinkAgain();
                finish();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_apply_close:
                StatisticsUtil.logApplyClose();
                PhoneCheckActivity.start(mContext);
                finish();
                break;
        }
    }
}
