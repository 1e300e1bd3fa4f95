/*
 * Shows the phone of the account in use and a sign-out button. A tap posts a LOGIN_OUT LoginEvent
 * with no data, clears the saved login state and closes this page. Any further step, such as
 * showing the login screen, is left to the event's subscribers.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.eventbus.LoginEvent;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.util.LoginStateUtil;

import de.greenrobot.event.EventBus;

/**
 * 设置页的“切换账号”: shows the account in use; "登录其他账号" signs out of it as the settings'
 * log-out does (the settings page then opens the login screen).
 */
public class ExchangeAccountActivity extends SimplePageActivity {

    public static void start(Context context) {
        context.startActivity(pageIntent(context, ExchangeAccountActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("切换账号");
        UserEntity user = OwnApplicationLike.getUserInfo();
        // With no logged-in user the line shows only the label rather than null.
        setPageContent("当前账号：" + (user != null ? user.phone : ""));
        Button signOut = findViewById(R.id.btn_action);
        signOut.setText("登录其他账号");
        signOut.setVisibility(View.VISIBLE);
        signOut.setOnClickListener(v -> {
            EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.LOGIN_OUT, null));
            LoginStateUtil.clear();
            finish();
        });
    }
}
