/*
 * Shows one picture book on a simple page: the book name as the title, and its category, author
 * and illustrator on three lines.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;

/**
 * 绘本阅读: the ZHL time book the menu hands over.
 */
public class ZHLBookInfoActivity extends SimplePageActivity {
    private static final String EXTRA_ID = "BOOK_ID";
    private static final String EXTRA_TYPE = "BOOK_TYPE";
    private static final String EXTRA_BOOK = "BOOK";

    /**
     * onCreate reads back only the book extra; bookId and bookType travel in the intent alongside
     * it.
     */
    public static void start(Context context, long bookId, int bookType, ZHLTimeBookEntity book) {
        Intent intent = pageIntent(context, ZHLBookInfoActivity.class);
        intent.putExtra(EXTRA_ID, bookId);
        intent.putExtra(EXTRA_TYPE, bookType);
        intent.putExtra(EXTRA_BOOK, book);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZHLTimeBookEntity book = (ZHLTimeBookEntity) getIntent().getSerializableExtra(EXTRA_BOOK);
        setPageTitle(book.book_name);
        // Null fields show as the text null, because string concatenation converts null that way.
        setPageContent(book.cat_name + "\nWritten by " + book.author + "\nIllustrated by " + book.illustrator);
    }
}
