/*
 * Shows a vertical-calculation practice page. Its text lists the catalog id, the rule type and,
 * when set, a maths-sync mark, all read from the extras that start puts on the intent.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;

/**
 * 竖式练习：显示调用方给的目录、规则类型和是否为数学同步。
 */
public class MathPracticeShuDetailActivity extends SimplePageActivity {

    public static void start(Context context, int catalog_id, int rule_type, boolean isMathSync) {
        Intent intent = pageIntent(context, MathPracticeShuDetailActivity.class);
        intent.putExtra("catalog_id", catalog_id);
        intent.putExtra("rule_type", rule_type);
        intent.putExtra("isMathSync", isMathSync);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setPageTitle("竖式练习");
        // Missing extras read as 0 and false, so a page not opened through start shows 目录 0 规则 0
        // with no sync mark.
        setPageContent("目录 " + intent.getIntExtra("catalog_id", 0) + " 规则 " + intent.getIntExtra("rule_type", 0)
                + (intent.getBooleanExtra("isMathSync", false) ? " 数学同步" : ""));
    }
}
