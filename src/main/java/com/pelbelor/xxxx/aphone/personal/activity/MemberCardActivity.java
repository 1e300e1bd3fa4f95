package com.pelbelor.xxxx.aphone.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseActivity;

/**
 * 扫会员卡页（H5 请求相机后打开）。
 */
public class MemberCardActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MemberCardActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h8_page_activity);
        findViewById(R.id.h8_tv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.h8_tv_title)).setText("扫描会员卡");
        ((TextView) findViewById(R.id.h8_tv_content)).setText("请将会员卡放入取景框内");
    }
}
