/*
 * Opens a fixed page titled for scanning a member card, with a prompt to frame the card; it takes
 * no extras.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;

/**
 * 扫会员卡页（H5 请求相机后打开）。
 */
public class MemberCardActivity extends SimplePageActivity {

    public static void start(Context context) {
        Intent intent = pageIntent(context, MemberCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("扫描会员卡");
        setPageContent("请将会员卡放入取景框内");
    }
}
