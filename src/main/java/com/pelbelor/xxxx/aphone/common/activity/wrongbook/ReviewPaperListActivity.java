package com.pelbelor.xxxx.aphone.common.activity.wrongbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.RspWrongBookEntity;

import zhl.common.base.BaseActivity;
import zhl.common.utils.JsonHp;

/**
 * 错题复习卷列表：显示 H5 传来的复习卷。
 */
public class ReviewPaperListActivity extends BaseActivity {
    private static final String EXTRA_PAPER = "paper";

    public static void start(Context context, RspWrongBookEntity.ReviewPaper paper) {
        Intent intent = new Intent(context, ReviewPaperListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_PAPER, paper);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h8_page_activity);
        findViewById(R.id.h8_tv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.h8_tv_title)).setText("错题复习卷");
        RspWrongBookEntity.ReviewPaper paper =
                (RspWrongBookEntity.ReviewPaper) getIntent().getSerializableExtra(EXTRA_PAPER);
        ((TextView) findViewById(R.id.h8_tv_content)).setText(
                paper == null ? "没有复习卷" : JsonHp.getGson().toJson(paper));
    }
}
