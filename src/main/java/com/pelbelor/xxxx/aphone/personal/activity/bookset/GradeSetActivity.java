package com.pelbelor.xxxx.aphone.personal.activity.bookset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseActivity;

/**
 * 年级设置页：登录后还没有年级的用户先到这里。
 */
public class GradeSetActivity extends BaseActivity {
    private static final String EXTRA_FROM_LOGIN = "from_login";

    /**
     * @param fromLogin 是否登录后直接进入（登录流程里为 true）
     */
    public static void start(Context context, boolean fromLogin) {
        Intent intent = new Intent(context, GradeSetActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_FROM_LOGIN, fromLogin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h8_page_activity);
        findViewById(R.id.h8_tv_back).setOnClickListener(v -> finish());
        boolean fromLogin = getIntent().getBooleanExtra(EXTRA_FROM_LOGIN, false);
        ((TextView) findViewById(R.id.h8_tv_title)).setText("设置年级");
        ((TextView) findViewById(R.id.h8_tv_content)).setText(
                fromLogin ? "欢迎！请先设置你的年级" : "请选择你的年级");
    }
}
