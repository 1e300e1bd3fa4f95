package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;

/**
 * 设置页的“帐号安全”。
 */
public class AccountSecurityActivity extends SimplePageActivity {

    public static void start(Context context) {
        context.startActivity(pageIntent(context, AccountSecurityActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("帐号安全");
    }
}
