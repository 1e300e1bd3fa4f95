package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import java.util.ArrayList;

/** 单词听写: the words of a dictation homework item it is handed. */
public class WordHandwritingActivity extends SimplePageActivity {

    public static void start(Context context, ArrayList words, int homeworkId, int itemTypeId) {
        context.startActivity(pageIntent(context, WordHandwritingActivity.class).putExtra("words", words).putExtra("homework_id", homeworkId).putExtra("item_type", itemTypeId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("单词听写");
        setPageContent(getIntent().getSerializableExtra("words") + " 作业 " + getIntent().getIntExtra("homework_id", 0));
    }
}
