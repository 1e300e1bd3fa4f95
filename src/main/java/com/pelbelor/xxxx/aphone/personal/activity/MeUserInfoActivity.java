/*
 * Shows the user's nick name, real name, birthday and phone, each through its own format string.
 * The rows are filled in onResume from the stored user, so edits made on the editor screens show
 * on return. Tapping one of the first three rows opens MeEditeUserinfoActivity in mode 1 or 2, or
 * SetBirthdayActivity.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.zhltime.DateFormatUtil;

import zhl.common.base.BaseActivity;

/**
 * 设置页的“个人信息”: the user's names, birthday and phone; a name or the birthday opens its editor.
 */
public class MeUserInfoActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MeUserInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_userinfo_activity);
        // tv_phone is not in this list, so the phone row is display only.
        for (int id : new int[]{R.id.tv_back, R.id.tv_nick_name, R.id.tv_real_name, R.id.tv_birthday}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored user must not be null, since each field read below dereferences it.
        UserEntity user = OwnApplicationLike.getUserInfo();
        String unset = getString(R.string.me_userinfo_unset);
        // Empty names and a birthday of 0 or less show me_userinfo_unset; the phone has no such
        // fallback and is formatted as it is.
        show(R.id.tv_nick_name, R.string.me_userinfo_english_name, DensityUtil2.isEmpty(user.nick_name) ? unset : user.nick_name);
        show(R.id.tv_real_name, R.string.me_userinfo_real_name, DensityUtil2.isEmpty(user.real_name) ? unset : user.real_name);
        show(R.id.tv_birthday, R.string.me_userinfo_birthday, user.birthday > 0 ? DateFormatUtil.formatDate(user.birthday) : unset);
        show(R.id.tv_phone, R.string.me_userinfo_phone, user.phone);
    }

    /**
     * Fills the row's format string with value as its single argument.
     */
    private void show(int viewId, int formatId, String value) {
        ((TextView) findViewById(viewId)).setText(getString(formatId, value));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_nick_name:
                MeEditeUserinfoActivity.start(this, 1);
                break;
            case R.id.tv_real_name:
                MeEditeUserinfoActivity.start(this, 2);
                break;
            case R.id.tv_birthday:
                SetBirthdayActivity.start(this, OwnApplicationLike.getUserInfo());
                break;
        }
    }
}
