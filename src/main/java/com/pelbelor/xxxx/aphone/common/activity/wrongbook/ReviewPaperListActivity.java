/*
 * Shows one review paper on a plain page: start passes it as a Serializable extra, and onCreate
 * shows it as Gson JSON text, or a placeholder when the extra is missing.
 */
package com.pelbelor.xxxx.aphone.common.activity.wrongbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.common.entity.RspWrongBookEntity;

import zhl.common.utils.JsonHp;

/**
 * 错题复习卷列表：显示 H5 传来的复习卷。
 */
public class ReviewPaperListActivity extends SimplePageActivity {
    private static final String EXTRA_PAPER = "paper";

    public static void start(Context context, RspWrongBookEntity.ReviewPaper paper) {
        Intent intent = pageIntent(context, ReviewPaperListActivity.class);
        intent.putExtra(EXTRA_PAPER, paper);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("错题复习卷");
        RspWrongBookEntity.ReviewPaper paper =
                (RspWrongBookEntity.ReviewPaper) getIntent().getSerializableExtra(EXTRA_PAPER);
        // A missing paper, for example when start was given null, shows the no-paper text instead
        // of JSON.
        setPageContent(paper == null ? "没有复习卷" : JsonHp.getGson().toJson(paper));
    }
}
