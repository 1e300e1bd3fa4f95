/*
 * Completes phone registration after the SMS code is verified. It collects a real name and
 * password, writes them into the passed UserEntity and sends request 6. On success, a dialog that
 * cannot be cancelled waits for confirmation, then marks the account as registered in preferences,
 * posts login events and starts auto-login. The LoginSuccessEvent it posts closes this screen and
 * any RegistActivity screens still registered.
 */
package com.pelbelor.xxxx.aphone.personal.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.EditText;
import com.pelbelor.xxxx.aphone.util.PasswordChecker;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;

import de.greenrobot.event.EventBus;

import t3.LoginFinishEvent;
import t3.LoginSuccessEvent;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.utils.PreferenceUtil;
import zhl.common.utils.CommonUtils;

public class SetPswNewActivity extends BaseActivity implements RequestCallback {

    /**
     * Same key string as the user extra in RegistActivity.
     */
    public static final String EXTRA_PARAM_USER = "extra_param_user";

    private EditText editName;
    private EditText etPsw;
    private Button btnNext;
    private ImageView ivShowPsw;

    /**
     * Read from the extra in initValue. start is expected to pass a user already carrying phone,
     * code and user_id, and onClick writes name and password into it.
     */
    private UserEntity user;

    private boolean pswShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_psw_new);
        EventBus.getDefault().register(this);
        initView();
        // Runs after initView; this order is harmless because onClick, the only reader of user,
        // can fire only later.
        initValue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginSuccessEvent event) {
        finish();
    }

    private void initValue() {
        user = (UserEntity) getIntent().getSerializableExtra(EXTRA_PARAM_USER);
    }

    private void initView() {
        editName = findViewById(R.id.et_name);
        etPsw = findViewById(R.id.et_psw);
        btnNext = findViewById(R.id.btn_next);
        ivShowPsw = findViewById(R.id.iv_show_psw);
        btnNext.setOnClickListener(this);
        ivShowPsw.setOnClickListener(this);
    }

    public static void start(Context context, UserEntity user) {
        Intent intent = new Intent(context, SetPswNewActivity.class);
        intent.putExtra(EXTRA_PARAM_USER, user);
        context.startActivity(intent);
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next://下一步
                // Trimmed so surrounding spaces neither fail the name check nor are stored on the
                // user.
                user.real_name = editName.getText().toString().trim();
                if (CommonUtils.isEmpty(user.real_name)) {
                    toast("请填写真实姓名");
                    return;
                }
                if (!CommonUtils.isChineseName(user.real_name)) {
                    toast("姓名不合法，真实姓名只能是2-7个汉字");
                    return;
                }
                // The password is not trimmed, so spaces count toward PasswordChecker's rule.
                String pwd = etPsw.getText().toString();
                if (pwd.length() <= 0) {
                    toast(R.string.input_wanning_passworld);
                    return;
                }
                if(!PasswordChecker.isValid(pwd)){
                    toast(PasswordChecker.getRuleTip());
                    return;
                }
                user.password = pwd;
                // Request 6 registers the account with the user, which now also carries name and
                // password.
                executeLoadingCanStop(RequestFactory.create(6, user), this);
                break;
            case R.id.iv_show_psw://显示密码
                pswShown = !pswShown;
                if (pswShown) {
                    ivShowPsw.setImageResource(R.drawable.ic_psw_on);
                    etPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    ivShowPsw.setImageResource(R.drawable.ic_psw_off);
                    etPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
        }
    }

    @Override
    public void onFailure(Request2 request, String errorMessage) {
        hideLoadingDialog();
        toast(errorMessage);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        ReaderResult readerResult = (ReaderResult) result;
        if (readerResult.getR()) {
            int requestCode = request.getRequestCode();
            switch (requestCode) {
                case 6: // 注册
                    StatisticsUtil.trackRegisterSuccess("手机号");

                    final ConfirmDialog dialog = new ConfirmDialog(this);
                    // Neither the back key nor an outside tap closes the dialog, so the confirm
                    // button is the only way on.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //标记登录账号已经手动完成注册。
                            PreferenceUtil.putBoolean(SetPswNewActivity.this, "KEY_AFTER_REGISTER_" + user.user_id, true);
                            dialog.dismiss();
                            // LoginFinishEvent goes out and auto-login starts before
                            // LoginSuccessEvent, which finishes this screen and every
                            // RegistActivity still registered on EventBus.
                            EventBus.getDefault().post(new LoginFinishEvent(true));
                            LoginActivity.startAutoLogin(SetPswNewActivity.this, user);
                            EventBus.getDefault().post(new LoginSuccessEvent());
                            finish();
                        }
                    });
                    dialog.setMessage("注册成功，点击确定立即登录");
                    dialog.show();
                    break;
            }

        } else {
            // On getR() false, the server message is shown and the form stays open for another
            // try.
            toast(result.getMsg());
        }
        // The loading dialog is hidden on both branches; on success the confirm dialog stays up.
        hideLoadingDialog();
    }
}
