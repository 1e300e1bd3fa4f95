/*
 * Drives the phone-number account flows on one screen whose mode comes from an int extra. Register
 * and forgot-password modes collect a phone number and send request 3. Code mode submits the SMS
 * code as request 4. Reset mode reuses the same input as a password field for request 5. Each step
 * opens a new instance of this activity through a start overload, passing the UserEntity or the
 * MessageValidateEntity forward in extras. The resend countdown lives in the application-wide wait
 * time on OwnApplicationLike, so it carries across instances, and a LoginSuccessEvent closes every
 * instance still registered on EventBus.
 */
package com.pelbelor.xxxx.aphone.personal.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.MessageValidateEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.EditText;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.PasswordChecker;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;

import de.greenrobot.event.EventBus;

import t3.LoginSuccessEvent;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.utils.CommonUtils;

public class RegistActivity extends BaseActivity implements RequestCallback {
    /**
     * Mode values read from EXTRA_CURRENT_PARAM_TYPE; initView shows different widgets for each
     * value, and onClick picks the request to send by it.
     */
    public static final int    EXTRA_PARAM_TYPE_REGISTER  = 0;   //注册
    public static final int    EXTRA_PARAM_TYPE_CODE      = 1;   //验证码
    public static final int    EXTRA_PARAM_TYPE_FORGET_PSW = 2;   //忘记密码
    public static final int    EXTRA_PARAM_TYPE_RESET_PSW = 3;   //重置密码

    public static final String EXTRA_CURRENT_PARAM_TYPE      = "extra_current_param_type";
    public static final String EXTRA_PARAM_USER              = "extra_param_user";
    public static final String EXTRA_PARAM_VALIDATE_MESSAGE  = "extra_param_validate_message";

    private TextView      tvCodeAlert;
    private EditText  etPhone;
    private TextView      tvLogin;
    private TextView      tvRegister;
    private Button    btnNext;
    private ImageView    ivShowPsw;
    private android.widget.Button btnCertificateCode;

    private TextView tvAlreadyAccountAlert;

    /**
     * Toggled by the eye icon, which only reset mode makes visible.
     */
    private boolean            pswShown = false;

    /**
     * pageTitle, codeSent and lastError only feed StatisticsUtil.trackSubmit. Each mode runs in a
     * fresh instance, so in code and reset modes pageTitle stays empty. codeSent also stays false
     * unless a resend succeeds in that same instance.
     */
    private String             pageTitle = "";
    private boolean            codeSent = false;
    private String             lastError = "";

    private int paramType = EXTRA_PARAM_TYPE_REGISTER;

    private UserEntity user;
    private MessageValidateEntity validateMessage;

    /**
     * Keeps the countdown thread's loop running; the thread clears it itself once the wait time
     * runs out.
     */
    private boolean countingDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        // Registered so onEventMainThread can finish this screen when login succeeds; onDestroy
        // unregisters it so EventBus stops holding the destroyed activity.
        EventBus.getDefault().register(this);
        initView();
        // initValue relies on paramType and btnCertificateCode being set, so it must run after
        // initView.
        initValue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginSuccessEvent event) {
        finish();
    }

    private void initValue() {
        // Only code mode starts the countdown on entry, because this mode is opened only after
        // request 3 has succeeded on the previous screen.
        if (getParamType() == EXTRA_PARAM_TYPE_CODE) {
            startCountdown();
            etPhone.requestFocus();
        }
    }

    private void initView() {
        // Falls back to register mode when the extra is absent.
        paramType = getIntent().getIntExtra(EXTRA_CURRENT_PARAM_TYPE, EXTRA_PARAM_TYPE_REGISTER);
        user = (UserEntity) getIntent().getSerializableExtra(EXTRA_PARAM_USER);
        // Reset mode gets no user extra, so a blank one is made here; the register and forgot
        // paths later write phone and requestType into it.
        if (user == null) {
            user = new UserEntity();
        }
        // Only reset mode receives this extra; request 5 sends it back, and it is null in the
        // other modes.
        validateMessage = (MessageValidateEntity) getIntent().getSerializableExtra(EXTRA_PARAM_VALIDATE_MESSAGE);
        tvCodeAlert = findViewById(R.id.tv_code_alert);
        etPhone = findViewById(R.id.et_phone);
        tvLogin = findViewById(R.id.tv_login);
        tvRegister = findViewById(R.id.tv_register);
        btnNext = findViewById(R.id.btn_next);
        btnCertificateCode = findViewById(R.id.certificate_code);
        ivShowPsw = findViewById(R.id.iv_show_psw);
        tvAlreadyAccountAlert = findViewById(R.id.tv_already_account_alert);
        // This activity is the single click listener for these views; onClick dispatches on the
        // view id.
        btnNext.setOnClickListener(this);
        btnCertificateCode.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        ivShowPsw.setOnClickListener(this);
        switch (paramType) {
            case EXTRA_PARAM_TYPE_REGISTER:
                tvAlreadyAccountAlert.setVisibility(View.VISIBLE);
                tvLogin.setVisibility(View.VISIBLE);
                tvRegister.setText("注册");
                StatisticsUtil.trackPage("注册");
                pageTitle = "注册";
                break;
            case EXTRA_PARAM_TYPE_CODE:
                tvLogin.setVisibility(View.GONE);
                tvCodeAlert.setVisibility(View.VISIBLE);
                tvRegister.setText("请输入验证码");
                // In code mode the same EditText holds the SMS code instead of a phone number.
                etPhone.setHint("4位数字验证码");
                etPhone.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Any non-empty input sets the flag again. Only a countdown loop that is
                        // already running reads it, so once that loop has ended this starts no new
                        // countdown.
                        if (TextUtils.isEmpty(s.toString())) {
                            return;
                        }
                        countingDown = true;
                    }
                });
                break;
            case EXTRA_PARAM_TYPE_FORGET_PSW:
                tvRegister.setText("忘记密码");
                StatisticsUtil.trackPage("忘记密码");
                pageTitle = "忘记密码";
                // Pre-fills the number when a user with a phone was passed in.
                if (!CommonUtils.isEmpty(user.phone)) {
                    etPhone.setText(user.phone);
                    etPhone.requestFocus();
                }
                break;
            case EXTRA_PARAM_TYPE_RESET_PSW:
                tvRegister.setText("重置密码");
                // Reset mode reuses etPhone as a masked password field and shows the eye icon that
                // onClick toggles.
                ivShowPsw.setVisibility(View.VISIBLE);
                etPhone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etPhone.setHint("请输入6 - 18位密码");
                break;
        }
    }

    private int getParamType() {
        return paramType;
    }

    /**
     * Counts the resend button down once per second from the shared wait time. Example: at 60 the
     * button shows 60s and each tick subtracts 1 and posts the new text. On the tick where the
     * value reaches 0, the button is re-enabled with the resend text, the wait time is reset to 60
     * and the loop stops.
     */
    private void startCountdown() {
        countingDown = true;
        btnCertificateCode.setVisibility(View.VISIBLE);
        btnCertificateCode.setEnabled(false);
        btnCertificateCode.setText(OwnApplicationLike.getWaitTime() + "s");
        // Bound to the looper of the thread calling startCountdown, so the label updates posted
        // below run there rather than on the worker thread, which must not touch views.
        Handler handler = new Handler();
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Each tick sleeps first, so the first decrement appears one second after the
                // initial label.
                while (countingDown) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The value is static on OwnApplicationLike, so a count running from one
                    // instance is the same count the next-button check sees in any other instance.
                    OwnApplicationLike.setWaitTime(OwnApplicationLike.getWaitTime() - 1);
                    if (OwnApplicationLike.getWaitTime() > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (btnCertificateCode != null) {
                                    btnCertificateCode.setEnabled(false);
                                    btnCertificateCode.setText(OwnApplicationLike.getWaitTime() + "s");
                                }
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (btnCertificateCode != null) {
                                    btnCertificateCode.setEnabled(true);
                                    btnCertificateCode.setText("重新发送");
                                }
                            }
                        });
                        // Reset to 60 so the next startCountdown runs a full minute and the
                        // next-button check, which blocks only values below 60, lets a send
                        // through.
                        OwnApplicationLike.setWaitTime(60);
                        countingDown = false;
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Opens a mode with no user or validation data; initView then builds an empty UserEntity.
     */
    public static void start(Context context, int currentParamType) {
        Intent intent = new Intent(context, RegistActivity.class);
        intent.putExtra(EXTRA_CURRENT_PARAM_TYPE, currentParamType);
        context.startActivity(intent);
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Read on every click; it holds a phone number, a code or a password depending on
        // paramType.
        String input = etPhone.getText().toString();
        switch (v.getId()) {
            case R.id.btn_next:  // 下一步
                switch (paramType) {
                    case EXTRA_PARAM_TYPE_REGISTER:
                    case EXTRA_PARAM_TYPE_FORGET_PSW:
                        StatisticsUtil.trackNextClick();
                        if (input.length() <= 0) {
                            CommonUtils.showToast(this, R.string.phonenum_empty_toast);
                            return;
                        }
                        if (!CommonUtils.isMobileNumber(input)) {
                            CommonUtils.showToast(this, R.string.phonenum_wrongful_toast);
                            return;
                        }
                        // A value strictly between 0 and 60 means a countdown is still running.
                        // Example: with 42 left, the toast reads 需要等待 42 秒才能发送短信 and no request is
                        // sent, while 60, the reset value, passes.
                        if (OwnApplicationLike.getWaitTime() > 0 && OwnApplicationLike.getWaitTime() < 60) {
                            CommonUtils.showToast(this, "需要等待 " + OwnApplicationLike.getWaitTime() + " 秒才能发送短信");
                            return;
                        }
                        // requestType 1 marks registration and 2 a forgotten password; it travels
                        // with the user into code mode and decides in onSuccess where a verified
                        // code leads.
                        user.phone = input;
                        if (paramType == EXTRA_PARAM_TYPE_REGISTER) {
                            user.requestType = 1;
                        } else if (EXTRA_PARAM_TYPE_FORGET_PSW == paramType) {
                            user.requestType = 2;
                        }
                        // Request 3 sends the SMS code; its success opens code mode.
                        executeLoadingCanStop(RequestFactory.create(3, user), this);
                        break;
                    case EXTRA_PARAM_TYPE_CODE:
                        StatisticsUtil.trackSubmit(pageTitle, codeSent, lastError);
                        if (TextUtils.isEmpty(input)) {
                            CommonUtils.showToast(this, R.string.identifying_code_empty_toast);
                            return;
                        }
                        // Request 4 checks the code against the phone carried over from the
                        // previous screen; the second argument is always an empty string here.
                        executeLoadingCanStop(RequestFactory.create(4, user.phone, "", input, user.requestType), this);
                        break;
                    case EXTRA_PARAM_TYPE_RESET_PSW:
                        StatisticsUtil.trackSubmit(pageTitle, codeSent, lastError);
                        if (input.length() <= 0) {
                            toast(R.string.input_wanning_passworld);
                            return;
                        }
                        if (!PasswordChecker.isValid(input)) {
                            toast(PasswordChecker.getRuleTip());
                            return;
                        }
                        // Request 5 sets the new password using the entity returned by the code
                        // check.
                        executeLoadingCanStop(RequestFactory.create(5, input, validateMessage), this);
                        break;
                }
                break;
            case R.id.certificate_code://重发验证码
                // The button only appears after startCountdown, and only code mode acts on it,
                // resending request 3 with the user's existing requestType.
                if (EXTRA_PARAM_TYPE_CODE == paramType) {
                    StatisticsUtil.trackResendCode();
                    executeLoadingCanStop(RequestFactory.create(3, user), this);
                }
                break;
            case R.id.tv_login://登录
                finish();
                break;
            case R.id.iv_show_psw://显示密码
                // Switches between visible and masked password input types, and the icon follows
                // the state.
                pswShown = !pswShown;
                if (pswShown) {
                    ivShowPsw.setImageResource(R.drawable.ic_psw_on);
                    etPhone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    ivShowPsw.setImageResource(R.drawable.ic_psw_off);
                    etPhone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
        }
    }

    @Override
    public void onFailure(Request2 request, String errorMessage) {
        // Only a failed send (request 3) is recorded, for the statistics reported on the next
        // submit.
        int requestCode = request.getRequestCode();
        if (requestCode == 3) {
            codeSent = false;
            lastError = errorMessage;
        }
        hideLoadingDialog();
        toast(errorMessage);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // Every result is cast to ReaderResult; getR() false means the server rejected the
        // request, and its message is shown instead.
        ReaderResult readerResult = (ReaderResult) result;
        if (readerResult.getR()) {
            int requestCode = request.getRequestCode();
            switch (requestCode) {
                case 4: // 确认验证码
                    MessageValidateEntity entity = (MessageValidateEntity) readerResult.getT();
                    validateMessage = entity;
                    // requestType 1 copies the code and uid into the user and continues
                    // registration in SetPswNewActivity. Type 2 opens reset mode with the verified
                    // entity, and any other value opens nothing.
                    switch (user.requestType) {
                        case 1:
                            user.code = entity.code;
                            user.user_id = entity.uid;
                            SetPswNewActivity.start(this, user);
                            break;
                        case 2:
                            start(this, EXTRA_PARAM_TYPE_RESET_PSW, entity);
                            break;
                    }
                    break;
                case 3: // 发送验证码
                    codeSent = true;
                    toast("验证码请求成功，请注意查收短信");
                    // From register or forgot mode, a new code-mode instance is opened carrying
                    // the user; in code mode itself, which means a resend, the countdown restarts
                    // in place.
                    if (EXTRA_PARAM_TYPE_CODE != paramType) {
                        start(this, EXTRA_PARAM_TYPE_CODE, user);
                    } else {
                        startCountdown();
                        etPhone.requestFocus();
                    }
                    break;
                case 5: // 重置密码
                    // mContext is inherited from BaseActivity and is checked before moving on to
                    // login.
                    if (mContext != null) {
                        toast("密码设置成功，请使用新密码登录");
                        LoginActivity.start(this);
                        finish();
                    }
                    break;
            }

        } else {
            toast(result.getMsg());
        }
        // Hidden after both branches, including after another activity has been started.
        hideLoadingDialog();
    }


    /**
     * Carries phone and requestType into code mode.
     */
    public static void start(Context context, int currentParamType, UserEntity user) {
        Intent intent = new Intent(context, RegistActivity.class);
        intent.putExtra(EXTRA_CURRENT_PARAM_TYPE, currentParamType);
        intent.putExtra(EXTRA_PARAM_USER, user);
        context.startActivity(intent);
    }

    /**
     * Opens reset mode with the verified code data; no user is passed, so that instance works on
     * an empty UserEntity.
     */
    public static void start(Context context, int currentParamType, MessageValidateEntity validateMessage) {
        Intent intent = new Intent(context, RegistActivity.class);
        intent.putExtra(EXTRA_CURRENT_PARAM_TYPE, currentParamType);
        intent.putExtra(EXTRA_PARAM_VALIDATE_MESSAGE, validateMessage);
        context.startActivity(intent);
    }
}
