/*
 * Drives a screen that links a third-party login, handed in by restart, to a phone number. The
 * user enters a phone number and asks for an SMS code with request 3, which starts a 60-second
 * countdown on a background thread. Request 220 then checks the phone and code, and its if_set_pwd
 * value either submits the bind at once with request 219 or first switches the same screen into
 * password mode. The flags passwordMode, countingDown and bindFinished are shared by the
 * button-state refreshers, the click handling and the network callbacks. A successful bind hands
 * the returned entity back to the caller through setResult.
 */
package com.pelbelor.xxxx.aphone.english.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.ThreeLoginEntity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.entity.ThreeIsBindEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.ClearEditText;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.PasswordChecker;
import com.pelbelor.xxxx.aphone.util.UrlUtils;
import com.pelbelor.xxxx.aphone.util.constant.AgreementUrlKeys;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import java.util.Map;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.utils.CommonUtils;

/**
 * @description 手机绑定Activity
 */
public class PhoneBindActivity extends BaseActivity implements RequestCallback {
    /**
     * Extra key under which restart stores the ThreeLoginEntity and initComponentValue reads it
     * back.
     */
    public static final String KEY_ENTITY = "key_entity";
    /**
     * Extra key for the ThreeIsBindEntity placed in the result Intent after a successful bind.
     */
    public static final String KEY_THREE_ENTITY = "key_three_entity";
    public static final int REQUSET_CODE = 100;

    @ViewInject(R.id.iv_close)
    ImageView ivClose;// 关闭按钮

    @ViewInject(R.id.et_phone)
    ClearEditText phoneInput;// 手机号输入框

    @ViewInject(R.id.et_vcode)
    ClearEditText vcodeInput;// 验证码

    @ViewInject(R.id.et_pwd)
    ClearEditText pwdInput;// 密码

    @ViewInject(R.id.btn_next)
    Button nextButton;// 下一步

    @ViewInject(R.id.tv_title)
    TextView titleView;// 标题

    @ViewInject(R.id.ll_first_step)
    LinearLayout firstStepLayout;

    @ViewInject(R.id.ll_Vcode)
    LinearLayout vcodeLayout;// 验证码阶段输入框

    @ViewInject(R.id.tv_bind_hint)
    TextView bindHintView;

    @ViewInject(R.id.tv_get_code)
    AppCompatTextView getCodeView;// 获取验证码

    @ViewInject(R.id.tv_count_down)
    AppCompatTextView countDownView;// 计时器

    @ViewInject(R.id.tv_agreement_service)
    TextView serviceAgreementView;// 服务协议

    @ViewInject(R.id.tv_agreement_private)
    TextView privateAgreementView;// 隐私协议

    @ViewInject(R.id.agreement_layout)
    LinearLayout agreementLayout;

    @ViewInject(R.id.fl_right)
    FrameLayout rightLayout;// 手机号输满11位且未在倒计时时显示

    ConfirmDialog confirmDialog = null;// 确认弹框

    private ThreeLoginEntity threeLoginEntity; // 第三方登录实体

    private UserEntity userEntity;// 用户信息实体

    /**
     * Declared volatile because the UI thread sets it in startCountdown and the countdown thread
     * reads it in its loop and clears it at zero; while true, refreshPhoneButtonState leaves
     * rightLayout as it is.
     */
    private volatile boolean countingDown;// 计时器开关
    /**
     * Set only after request 219 succeeds; while false, back and the close icon ask for
     * confirmation instead of finishing.
     */
    private boolean bindFinished;// 绑定完成flag
    /**
     * Set by switchToPasswordSetup and never cleared in this class; it picks which refresher
     * controls the next button and makes that button call submitBind directly.
     */
    private boolean passwordMode = false;// 密码模式

    /**
     * Seconds left; written by the countdown thread and read by the Runnables it posts to the UI
     * thread.
     */
    private int countdownSeconds;// 计数数字

    private String thirdLoginName = "";//第三方登录方式，QQ绑定还是微信绑定
    private String thirdLoginType = "";
    /**
     * codeSent and codeErrorMessage hold the outcome of the latest code request and are only
     * reported to statistics when the next button is pressed.
     */
    private boolean codeSent = false;//验证码是否成功获取
    private String codeErrorMessage = "";//获取失败原因

    /**
     * Taken from the phone field each time get-code is tapped; submitBind refuses to go on while
     * it is still null or empty.
     */
    private String phoneNumber;// 手机号

    /**
     * Counts taps on get-code; every tap after the first is tracked as a resend.
     */
    private int codeRequestCount = 0;

    /**
     * 倒计时逻辑实现
     */
    private void startCountdown() {
        // The text starts at 60s, and the thread decrements before each update, so it then shows
        // 59s down to 1s and restores the get-code link after about sixty one-second sleeps.
        countdownSeconds = 60;
        countingDown = true;
        getCodeView.setVisibility(View.GONE);
        countDownView.setVisibility(View.VISIBLE);
        countDownView.setText(countdownSeconds + "s");
        // Created on the calling UI thread, so Runnables posted from the worker thread run on that
        // thread's looper, where views may be touched.
        final Handler handler = new Handler();
        new Thread() {
            @Override
            public void run() {
                // In this class countingDown is cleared only when the count reaches zero, so the
                // loop ends through the break there; an interrupt is only logged and the tick
                // still counts.
                while (countingDown) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    countdownSeconds--;
                    if (countdownSeconds > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The activity may have finished during the sleep, in which case
                                // the update is skipped.
                                if (!isFinishing() && countDownView != null) {
                                    countDownView.setText(countdownSeconds + "s");
                                }
                            }
                        });
                    } else {
                        // Cleared before posting so that refreshPhoneButtonState, run by the
                        // posted Runnable, may show rightLayout again.
                        countingDown = false;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing() && countDownView != null && getCodeView != null) {
                                    countDownView.setText("");
                                    countDownView.setVisibility(View.GONE);
                                    getCodeView.setVisibility(View.VISIBLE);
                                    // Re-evaluates rightLayout; if the phone field still holds 11
                                    // characters, that area reappears.
                                    refreshPhoneButtonState();
                                }
                            }
                        });
                        break;
                    }
                }
            }
        }.start();
    }

    /**
     * 启动绑定界面并等待结果
     *
     * @param activity
     * @param threeLoginEntity 第三方登录实体类
     */
    public static void restart(Activity activity, ThreeLoginEntity threeLoginEntity) {
        // If the bind succeeds, the result comes back as RESULT_OK with a ThreeIsBindEntity under
        // KEY_THREE_ENTITY.
        Intent intent = new Intent(activity, PhoneBindActivity.class);
        intent.putExtra(KEY_ENTITY, threeLoginEntity);
        activity.startActivityForResult(intent, REQUSET_CODE);// 请求码100
    }

    /**
     * 验证码按钮状态
     */
    private void refreshCodeButtonState() {
        // In password mode the code field is hidden, so edits to it must not change the next
        // button.
        if (passwordMode) {
            return;
        }
        // Counts characters only, with no format check; for example, 11 phone characters and 3
        // code characters leave the button disabled.
        if (phoneInput.length() == 11 && vcodeInput.length() == 4) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * 手机号按钮状态
     */
    private void refreshPhoneButtonState() {
        // Phone edits also reach this method in password mode, so it applies the same rule as
        // refreshPwdButtonState there.
        if (passwordMode) {
            if (phoneInput.length() == 11 && pwdInput.length() > 0) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
            return;
        }
        // During a countdown rightLayout keeps its visibility; the countdown's final Runnable
        // calls back here once countingDown is false.
        if (!countingDown) {
            if (phoneInput.length() == 11) {
                rightLayout.setVisibility(View.VISIBLE);
            } else {
                rightLayout.setVisibility(View.GONE);
            }
        }
        if (phoneInput.length() == 11 && vcodeInput.length() == 4) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * 密码按钮状态
     */
    private void refreshPwdButtonState() {
        if (!passwordMode) {
            return;
        }
        if (phoneInput.length() == 11 && pwdInput.length() > 0) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * 修改切换密码获取界面
     */
    private void switchToPasswordSetup() {
        titleView.setText("设置密码");
        bindHintView.setText("");
        pwdInput.setHint("请设置您的登录密码");
        // The phone field is locked and greyed because request 220 has already accepted this phone
        // and code pair.
        phoneInput.setFocusable(false);
        phoneInput.setFocusableInTouchMode(false);
        phoneInput.setTextColor(ContextCompat.getColor(this, R.color.gray));
        vcodeLayout.setVisibility(View.GONE);
        pwdInput.setVisibility(View.VISIBLE);
        // Set before refreshPwdButtonState, which returns early unless this flag is true.
        passwordMode = true;
        pwdInput.requestFocus();
        refreshPwdButtonState();
    }

    /**
     * 提交绑定逻辑
     */
    private void submitBind() {
        // Reached from the next button in password mode, and directly from a 220 result with
        // if_set_pwd 1, in which case passwordMode is false and both password checks are skipped.
        String password = pwdInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(this, R.string.phonenum_empty_toast);
            return;
        }
        // phoneNumber is only assigned when get-code is tapped, so this blocks a submit made
        // before any code request with a non-empty number.
        if (TextUtils.isEmpty(phoneNumber)) {
            toast("请输入正确的验证码");
            return;
        }
        if (passwordMode && TextUtils.isEmpty(password)) {
            toast(R.string.login_pwd_hint);
            return;
        }
        if (passwordMode && !PasswordChecker.isValid(password)) {
            toast(PasswordChecker.getRuleTip());
            return;
        }
        // Writes into the entity received from the Intent and sends it with request 219; the phone
        // sent is the current field text, not phoneNumber.
        threeLoginEntity.password = password;
        threeLoginEntity.phone = phone;
        executeLoadingCanStop(RequestFactory.create(219, threeLoginEntity), this);
    }

    /**
     * Asks before leaving an unfinished bind: confirm dismisses and finishes without calling
     * setResult, and cancel only dismisses. The listeners use confirmDialog, which is assigned
     * from the return value before any click can happen.
     */
    public void exist() {
        confirmDialog = DensityUtil2.showConfirmDialog(this,
                "您的注册尚未完成，确定取消本次注册？", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        finish();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
    }

    @Override
    public void initComponentEvent() {
        super.initComponentEvent();
        ivClose.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        privateAgreementView.setOnClickListener(this);
        serviceAgreementView.setOnClickListener(this);
        // Each field's watcher calls the refresher for the rule that field affects; the refreshers
        // check passwordMode themselves, so the watchers need no mode logic.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshPhoneButtonState();
            }
        });
        vcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshCodeButtonState();
            }
        });
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshPwdButtonState();
            }
        });
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();
        // 获取绑定实体 QQ或微信号
        threeLoginEntity = (ThreeLoginEntity) getIntent().getSerializableExtra(KEY_ENTITY);
        if (threeLoginEntity != null && !TextUtils.isEmpty(threeLoginEntity.app_id)) {
            // The code tracks "132" as a QQ bind and "133" as a WeChat bind.
            if (threeLoginEntity.app_id.equals("132")) {
                StatisticsUtil.trackBindPageShow("QQ绑定");
                thirdLoginName = "QQ绑定";
                thirdLoginType = "QQ";
            } else if (threeLoginEntity.app_id.equals("133")) {
                StatisticsUtil.trackBindPageShow("微信绑定");
                thirdLoginName = "微信绑定";
                thirdLoginType = "微信";
            }
        }

        userEntity = new UserEntity();
        getCodeView.setVisibility(View.VISIBLE);
        countDownView.setVisibility(View.GONE);
        bindFinished = false;
        refreshPhoneButtonState();
        // Focus goes to the first field that is short: the phone under 11 characters, otherwise
        // the code under 4, otherwise the phone again.
        if (phoneInput.getText().toString().trim().length() < 11) {
            phoneInput.requestFocus();
            DensityUtil2.showKeyboard(phoneInput, this);// 获取焦点发起编辑
        } else if (vcodeInput.getText().toString().trim().length() < 4) {
            vcodeInput.requestFocus();
            DensityUtil2.showKeyboard(vcodeInput, this);
        } else {
            phoneInput.requestFocus();
            DensityUtil2.showKeyboard(phoneInput, this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted until the bind succeeds and goes to the same confirmation as the
        // close icon.
        if (!bindFinished) {
            exist();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 手机绑定界面点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_close:
                if (bindFinished) {
                    finish();
                } else {
                    exist();
                }
                break;
            case R.id.tv_get_code:

                // Counted before validation, so taps rejected for an empty or malformed number
                // also count toward resends.
                codeRequestCount++;
                if (codeRequestCount > 1) {
                    StatisticsUtil.trackCodeResend();
                }

                // Stored untrimmed; submitBind only checks that it is non-empty.
                phoneNumber = phoneInput.getText().toString();

                if (phoneNumber.length() > 0) {
                    if (CommonUtils.isMobileNumber(phoneNumber)) {
                        userEntity = new UserEntity();
                        userEntity.phone = phoneNumber;
                        userEntity.requestType = 6;
                        // Request 3 asks for the SMS code; onSuccess starts the countdown, and
                        // onFailure records the reason.
                        executeLoadingCanStop(RequestFactory.create(3, userEntity), this);// 获取验证码
                    } else {
                        CommonUtils.showToast(this, R.string.phonenum_wrongful_toast);// 号码格式不对
                    }
                } else {
                    CommonUtils.showToast(this, R.string.phonenum_empty_toast);// 提示输入号码
                }
                break;
            case R.id.btn_next:
                String btnText = nextButton.getText().toString();
                // Statistics fire only when the button label contains the login_btn string.
                if (!TextUtils.isEmpty(btnText) && btnText.contains(getString(R.string.login_btn))) {
                    StatisticsUtil.trackLoginClick();
                    StatisticsUtil.trackBindSubmit(thirdLoginName, codeSent, codeErrorMessage);
                }
                // In password mode request 220 has already accepted the code, so the button
                // submits the bind directly.
                if (passwordMode) {
                    submitBind();
                    break;
                }
                String vcodeText = vcodeInput.getText().toString().trim();
                String phoneText = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phoneText)) {
                    CommonUtils.showToast(this, R.string.phonenum_empty_toast);
                } else if (TextUtils.isEmpty(vcodeText)) {
                    toast(R.string.identifying_code_empty_toast);
                } else {
                    // Request 220 sends phone and code; its if_set_pwd result picks the next step
                    // in onSuccess.
                    executeLoadingCanStop(RequestFactory.create(220, phoneText, vcodeText), this);
                }
                break;
            case R.id.tv_agreement_service:
                CommonWebViewActivity.start(this, UrlUtils.getFullUrl(AgreementUrlKeys.USER_AGREEMENT), true);
                break;
            case R.id.tv_agreement_private:
                CommonWebViewActivity.start(this, UrlUtils.getFullUrl(AgreementUrlKeys.PRIVACY_POLICY), true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        // 注解要使用xutils包
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();// 数据初始化
    }

    /**
     * @Title: onFailure
     * @Description: 请求出错
     * @param request
     * @param msg
     */
    @Override
    public void onFailure(Request2 request, String msg) {
        // Only a failed code request updates codeSent and codeErrorMessage; failures of 219 or 220
        // just hide the dialog and show msg.
        if (request.getRequestCode() == 3) {
            codeSent = false;
            codeErrorMessage = msg;
        }
        hideLoadingDialog();
        toast(msg);
    }

    /**
     * @param request
     * @param result
     * @Title: onSuccess
     * @Description: 请求返回成功
     */
    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // The result is cast to ReaderResult; when getR() is false, its message is shown whatever
        // the request code was.
        ReaderResult readerResult = (ReaderResult) result;
        if (readerResult.getR()) {
            switch (request.getRequestCode()) {
                case 3:
                    codeSent = true;
                    toast("验证码请求成功，请注意查收短信");
                    // The countdown starts only after the code request succeeds, so a failed
                    // request leaves get-code available.
                    startCountdown();
                    hideLoadingDialog();
                    vcodeInput.requestFocus(); // 二级阶段，输入框直接获取焦点
                    break;
                case 219:
                    StatisticsUtil.trackBindSuccess(thirdLoginType);// 绑定完成统计
                    ThreeIsBindEntity entity = (ThreeIsBindEntity) result.getT();
                    // Copies app_id from the entity that was sent, so the returned entity carries
                    // the platform's id.
                    entity.app_id = threeLoginEntity.app_id;
                    hideLoadingDialog();
                    // Set before finish, so a later back press or close tap does not prompt.
                    bindFinished = true;
                    Intent intent = new Intent();
                    intent.putExtra(KEY_THREE_ENTITY, entity);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 220:
                    hideLoadingDialog();
                    // Numbers in the map arrive as Double, and intValue truncates them: 0.0 leads
                    // to password setup, 1.0 to an immediate bind, and 2.0 to the error toast.
                    Map<String, Double> mapResult = (Map<String, Double>) result.getT();
                    Double ifSetPwd = mapResult.get("if_set_pwd");
                    // A missing key only shows a toast and leaves the screen in code mode.
                    if (ifSetPwd == null) {
                        toast("if_set_pwd don't null");
                    } else {
                        switch (ifSetPwd.intValue()) {
                            case 0:
                                switchToPasswordSetup();
                                break;
                            case 1:
                                submitBind();
                                break;
                            default:
                                toast("if_set_pwd error");
                                break;
                        }
                    }
                    break;
            }
        } else {
            toast(readerResult.getMsg());
            hideLoadingDialog();
        }
    }
}
