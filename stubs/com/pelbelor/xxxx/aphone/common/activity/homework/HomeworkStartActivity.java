// TEMPORARY stand-in for the first-commit HomeworkStartActivity (kept out by build-excluded.txt on
// this branch), so that HomeworkDealHandler compiles: the "start" helper of issue 17 brings the real
// one in; at merge this file is deleted.
package com.pelbelor.xxxx.aphone.common.activity.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;

public class HomeworkStartActivity extends Activity {
    public static void start(Context context, HomeworkItemCommonEntity item) {
        context.startActivity(new Intent(context, HomeworkStartActivity.class).putExtra("item", item));
    }
}
