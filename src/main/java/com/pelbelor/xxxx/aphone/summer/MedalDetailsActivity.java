/*
 * Opens a simple page titled 勋章详情 whose content names the medal id passed to start.
 */
package com.pelbelor.xxxx.aphone.summer;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;

/** 勋章详情: the medal handed over, of the user handed over. */
public class MedalDetailsActivity extends SimplePageActivity {

    public static void start(Context context, int medalId, long userId) {
        context.startActivity(pageIntent(context, MedalDetailsActivity.class).putExtra("medal_id", medalId).putExtra("uid", userId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("勋章详情");
        // A missing medal id shows as 0.
        setPageContent("勋章 " + getIntent().getIntExtra("medal_id", 0));
    }
}
