package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookPageEntity;

/**
 * 绘本阅读: the ZHL time book the menu hands over, its pages' English text.
 */
public class ZHLBookInfoActivity extends SimplePageActivity {
    private static final String EXTRA_ID = "BOOK_ID";
    private static final String EXTRA_TYPE = "BOOK_TYPE";
    private static final String EXTRA_BOOK = "BOOK";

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
        StringBuilder text = new StringBuilder();
        if (book.book_pages != null) {
            for (ZHLTimeBookPageEntity page : book.book_pages) {
                text.append(page.page_number).append('\n');
                for (int i = 0; page.text != null && i < page.text.size(); i++) {
                    text.append(page.text.get(i).text_en).append('\n');
                }
            }
        }
        setPageContent(text);
    }
}
