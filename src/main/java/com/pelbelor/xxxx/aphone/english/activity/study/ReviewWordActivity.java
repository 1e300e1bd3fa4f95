package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;

import java.util.ArrayList;
import java.util.List;

/** 复习单词: the words handed over by setReviewList, in their order. */
public class ReviewWordActivity extends SimplePageActivity {

    private static List<ReciteWordEntity> words = new ArrayList<>();

    public static void setReviewList(List<ReciteWordEntity> list) {
        words = list;
    }

    public static void start(Context context, int bookId, int catalogId, boolean mode) {
        context.startActivity(new Intent(context, ReviewWordActivity.class).putExtra("KEY_BOOK_ID", bookId).putExtra("KEY_CATALOG_ID", catalogId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("复习单词");
        StringBuilder text = new StringBuilder();
        for (ReciteWordEntity word : words) {
            text.append(word.english_text).append('\n');
        }
        setPageContent(text);
    }
}
