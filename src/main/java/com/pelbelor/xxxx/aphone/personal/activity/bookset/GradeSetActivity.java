package com.pelbelor.xxxx.aphone.personal.activity.bookset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;

/**
 * 年级设置页：登录后还没有年级的用户先到这里。
 */
public class GradeSetActivity extends SimplePageActivity {
    private static final String EXTRA_FROM_LOGIN = "from_login";

    /**
     * @param fromLogin 是否登录后直接进入（登录流程里为 true）
     */
    public static void start(Context context, boolean fromLogin) {
        Intent intent = pageIntent(context, GradeSetActivity.class);
        intent.putExtra(EXTRA_FROM_LOGIN, fromLogin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean fromLogin = getIntent().getBooleanExtra(EXTRA_FROM_LOGIN, false);
        setPageTitle("设置年级");
        setPageContent(fromLogin ? "欢迎！请先设置你的年级" : "请选择你的年级");
    }
}
