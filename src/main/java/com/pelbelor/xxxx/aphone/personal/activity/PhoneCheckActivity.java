/*
 * Verifies the user's phone with an SMS code and then offers an apply-close action, whose success
 * dialog logs the user out. The screen has two panels: llCheck for entering the code, shown first,
 * and llConfirm, shown after request 4 accepts the code. The phone number is loaded in onCreate
 * before initView masks it. A successful code request (request 3, type 11) starts a 60-second
 * timer that disables the resend link. Leaving from the confirm panel reopens
 * AccountCloseActivity.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.luck.picture.lib.tools.ToastUtils;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.summer.dialog.DialogCloseSuccess;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;

import de.greenrobot.event.EventBus;

import zhl.common.base.AppManager;
import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

public class PhoneCheckActivity extends BaseActivity {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_phone_star)
    TextView tvPhoneStar;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.et_check)
    EditText etCheck;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_think_again)
    TextView tvThinkAgain;
    @BindView(R.id.tv_apply_close)
    TextView tvApplyClose;
    @BindView(R.id.ll_check)
    LinearLayout llCheck;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.ll_confirm)
    LinearLayout llConfirm;
    /**
     * Must be set by loadPhone before initView, which needs at least 7 characters. For example,
     * 12345678901 displays as 123****8901.
     */
    private String phone;
    /**
     * Only one timer runs at a time. Each successful code request cancels the old timer before it
     * creates a new one, and onDestroy cancels it too.
     */
    private CountDownTimer countDownTimer;

    private void initView() {
        // Always starts on the code entry panel.
        llCheck.setVisibility(View.VISIBLE);
        llConfirm.setVisibility(View.GONE);
        tvPhoneStar.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        tvPhone.setText(phone);
        etCheck.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only at exactly 4 characters. Typing a 5th character or
                // deleting to 3 disables it again.
                if (s.length() == 4) {
                    String checkCode = s.toString();
                    tvConfirm.setEnabled(true);
                } else {
                    tvConfirm.setEnabled(false);
                }
            }
        });
        setupCloseSuccessDialog();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, PhoneCheckActivity.class));
    }

    /**
     * Created once by setupCloseSuccessDialog from initView, and shown only after request 732
     * succeeds.
     */
    private DialogCloseSuccess closeSuccessDialog;

    private void setupCloseSuccessDialog() {
        closeSuccessDialog = new DialogCloseSuccess();
        closeSuccessDialog.setOnActionListener(new DialogCloseSuccess.OnActionListener() {
            @Override
            public void onCancel(DialogCloseSuccess dialog) {

            }

            @Override
            public void onConfirm(DialogCloseSuccess dialog) {
                OwnApplicationLike.loginOut(context);
                LoginActivity.start(context);
                AppManager.getInstance().finishAll();
                EventBus.getDefault().unregister(this);
            }
        });
    }

    private void loadPhone() {
        // Reads the cached user info directly, so a signed-in user is a precondition.
        phone = OwnApplicationLike.getUserInfo().phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_check);
        // Views must be bound before initView uses them, and loadPhone must run before initView
        // reads phone.
        ButterKnife.bind(this);
        loadPhone();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its ticks from updating tvGetCode after the screen is gone.
        if (this.countDownTimer != null) {
            countDownTimer.cancel();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // The back key is consumed here and always finishes this screen. If the confirm panel
            // is showing, it also reopens AccountCloseActivity. Other keys go to the default
            // handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (llCheck.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    finish();
                    AccountCloseActivity.start(context);
                }
                return true;
            }
        } catch (Exception e) {
        }

        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.tv_back, R.id.tv_get_code, R.id.tv_confirm, R.id.tv_think_again, R.id.tv_apply_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_apply_close:
                StatisticsUtil.trackApplyClose();
                // On failure or a false result, the message is shown as a toast. Only a true
                // result shows the success dialog, tagged with the current time in milliseconds.
                execute(RequestFactory.create(732), new RequestCallback() {
                    @Override
                    public void onFailure(Request2 request, String message) {
                        ToastUtils.s(context, message);
                    }

                    @Override
                    public void onSuccess(Request2 request, AbsResult result) {
                        if (result.getR()) {
                            closeSuccessDialog.show(getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
                        } else {
                            ToastUtils.s(context, result.getMsg());
                        }
                    }
                });
                break;
            case R.id.tv_back:
                // Behaves the same as the back key in onKeyDown.
                if (llCheck.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    finish();
                    AccountCloseActivity.start(context);
                }
                break;
            case R.id.tv_confirm:
                StatisticsUtil.trackConfirm();
                // The trimmed code is sent with the phone number and type 11. A true result swaps
                // to the confirm panel, and anything else shows the message as a toast.
                String checkCode = etCheck.getText().toString().trim();


                execute(RequestFactory.create(4, phone, "", checkCode, 11), new RequestCallback() {
                    @Override
                    public void onFailure(Request2 request, String message) {
                        toast(message);
                    }

                    @Override
                    public void onSuccess(Request2 request, AbsResult result) {
                        if (result.getR()) {
                            llCheck.setVisibility(View.GONE);
                            llConfirm.setVisibility(View.VISIBLE);
                        } else {
                            toast(result.getMsg());
                        }
                    }
                });
                break;
            case R.id.tv_think_again:
                StatisticsUtil.trackThinkAgain();
                finish();
                break;
            case R.id.tv_get_code:
                StatisticsUtil.trackGetCode();
                // The request body is a new UserEntity that carries only the phone number and
                // requestType 11.
                UserEntity userEntity = new UserEntity();
                userEntity.phone = phone;
                userEntity.requestType = 11;
                execute(RequestFactory.create(3, userEntity), new RequestCallback() {
                    @Override
                    public void onFailure(Request2 request, String message) {
                        toast(message);
                    }

                    @Override
                    public void onSuccess(Request2 request, AbsResult result) {
                        if (result.getR()) {
                            tvGetCode.setTextColor(getResources().getColor(R.color.color_999999));
                            tvGetCode.setEnabled(false);
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            // Runs for 60000 ms and ticks every 1000 ms. The label shows the
                            // remaining whole seconds by integer division, so 42500 ms left shows
                            // 42.
                            countDownTimer = new CountDownTimer(60000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    tvGetCode.setText("重新发送（" + millisUntilFinished / 1000 + "）");
                                }

                                @Override
                                public void onFinish() {
                                    tvGetCode.setTextColor(getResources().getColor(R.color.color_42AC01));
                                    tvGetCode.setText("获取验证码");
                                    tvGetCode.setEnabled(true);
                                }
                            };
                            countDownTimer.start();
                        } else {
                            toast(result.getMsg());
                        }
                    }
                });
                break;
        }
    }

    private void initData() {

    }
}
