/*
 * Shows a simple page with a fixed title and, as its content, the name of the book handed over
 * when the page was started.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;

/**
 * 单词预习 of the ZHL time book the menu hands over.
 */
public class ZHLWordPreviewActivity extends SimplePageActivity {
    private static final String EXTRA_BOOK = "BOOK";

    public static void start(Context context, ZHLTimeBookEntity book) {
        Intent intent = pageIntent(context, ZHLWordPreviewActivity.class);
        // The book travels as a serializable extra, and onCreate reads it back under the same key
        // and casts it to the same type.
        intent.putExtra(EXTRA_BOOK, book);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZHLTimeBookEntity book = (ZHLTimeBookEntity) getIntent().getSerializableExtra(EXTRA_BOOK);
        setPageTitle("单词预习");
        setPageContent(book.book_name);
    }
}
