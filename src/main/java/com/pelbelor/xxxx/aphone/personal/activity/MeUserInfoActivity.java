package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;

/**
 * 设置页的“个人信息”。
 */
public class MeUserInfoActivity extends SimplePageActivity {

    public static void start(Context context) {
        context.startActivity(pageIntent(context, MeUserInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("个人信息");
    }
}
