/*
 * Shows the account-security menu. onCreate wires four rows to this activity's onClick, and
 * onResume refreshes the phone row. Each row either closes this screen or opens its own screen.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseActivity;

/**
 * 设置页的“帐号安全”: change the phone, set the password, close the account.
 */
public class AccountSecurityActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountSecurityActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_security_activity);
        // The activity itself is the listener, so onClick must handle each of these ids.
        for (int id : new int[]{R.id.tv_back, R.id.tv_update_phone, R.id.tv_set_password, R.id.tv_close_account}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        // This runs on every resume, so a phone number saved on another screen shows when the user
        // comes back; the stored user must not be null here.
        super.onResume();
        ((TextView) findViewById(R.id.tv_update_phone)).setText(
                getString(R.string.account_security_phone, OwnApplicationLike.getUserInfo().phone));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_update_phone:
                MeUpdateTelActivity.start(this);
                break;
            case R.id.tv_set_password:
                SetPasswordActivity.start(this);
                break;
            case R.id.tv_close_account:
                AccountCloseActivity.start(this);
                break;
        }
    }
}
