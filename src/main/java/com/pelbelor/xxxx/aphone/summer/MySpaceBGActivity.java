/*
 * Opens a simple page titled 空间背景 whose content names the background id passed to start.
 */
package com.pelbelor.xxxx.aphone.summer;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;

/** 空间背景: the space's background handed over. */
public class MySpaceBGActivity extends SimplePageActivity {

    public static void start(Context context, long backgroundImgId) {
        context.startActivity(pageIntent(context, MySpaceBGActivity.class).putExtra("background_img_id", backgroundImgId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("空间背景");
        // A missing background id shows as 0.
        setPageContent("当前背景 " + getIntent().getLongExtra("background_img_id", 0));
    }
}
