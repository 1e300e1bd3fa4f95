/*
 * Collects a new password and enables confirm once it has at least six characters. It sends the
 * encrypted text with request code 812. ButterKnife binds the views and click handler in onCreate,
 * before initComponentValue sets the masked input type and attaches the text watcher. The eye icon
 * toggles between masked and visible input. A successful reply stores 1 under IF_SET_PWD_KEY in
 * preferences, posts a PasswordSetEvent and finishes.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.ui.normal.EditText;
import com.pelbelor.xxxx.aphone.util.PreferenceUtil;

import de.greenrobot.event.EventBus;
import event.PasswordSetEvent;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.utils.EncryptUtils;

public class SetPasswordActivity extends BaseStatisticsActivity implements RequestCallback {
    @BindView(R.id.iv_show_psw)
    ImageView iv_show_psw;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;

    @BindView(R.id.et_pwd)
    EditText et_pwd;
    /**
     * Tracks the eye toggle. It starts false to match the masked input type set in
     * initComponentValue.
     */
    private boolean showPassword = false;


    /**
     * The check counts characters: five leaves confirm disabled, and six enables it.
     */
    private void updateConfirmState(){
        if (et_pwd.length() >=6){
            btn_confirm.setEnabled(true);
        } else {
            btn_confirm.setEnabled(false);
        }
    }

    public static void start(Context activity) {
        activity.startActivity(new Intent(activity, SetPasswordActivity.class));
    }

    @Override
    public void initComponentEvent() {

    }

    @Override
    public void initComponentValue() {
        // The field starts masked, in step with showPassword being false.
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every change, deletions included, so the button state follows
                // the current length.
                updateConfirmState();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        // Binding must happen before the init methods, because they use et_pwd.
        ButterKnife.bind(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void onFailure(Request2 request, String errtip) {
        hideLoadingDialog();
        toast(errtip);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult data) {
        hideLoadingDialog();
        // The cast assumes the request layer returns a ReaderResult for this request.
        ReaderResult result = (ReaderResult)data;
        if (result.getR()){
            switch (request.getRequestCode()){
                case 812:
                    // The stored 1 records that a password is now set, and PasswordSetEvent
                    // notifies subscribers.
                    PreferenceUtil.put("IF_SET_PWD_KEY", 1);
                    EventBus.getDefault().post(new PasswordSetEvent());
                    finish();
                    break;
            }
        }else {
            toast(result.getMsg());
        }
    }

    @OnClick({R.id.btn_confirm, R.id.iv_show_psw, R.id.tv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // The loading dialog shown here is hidden again in onSuccess or onFailure.
                showLoadingDialog();
                // The request carries the EncryptUtils form of the field text, not the text
                // itself.
                try {
                    // 812: request code for setting the password
                    execute(RequestFactory.create(812, EncryptUtils.encrypt(et_pwd.getText().toString())), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_show_psw:
                // The icon and the input type are swapped together so the icon always matches
                // whether the text is visible.
                showPassword = !showPassword;
                if (showPassword){
                    iv_show_psw.setImageResource(R.drawable.ic_psw_on);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    iv_show_psw.setImageResource(R.drawable.ic_psw_off);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
