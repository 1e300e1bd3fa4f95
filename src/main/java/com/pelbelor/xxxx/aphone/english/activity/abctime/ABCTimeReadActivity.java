/*
 * start puts the book and its type into the intent. onCreate reads the book back under the "BOOK"
 * key and sets its name on the title view of the shared plain-page layout.
 */
package com.pelbelor.xxxx.aphone.english.activity.abctime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;

import zhl.common.base.BaseActivity;

/** Reading a picture book (a plain page: the book's name). */
public class ABCTimeReadActivity extends BaseActivity {

    public static void start(Context context, ABCTimeBookEntity book, int bookType) {
        Intent intent = new Intent(context, ABCTimeReadActivity.class);
        // The extra keys are string literals that must match what onCreate reads; the book travels
        // as a Serializable extra.
        intent.putExtra("BOOK", book);
        intent.putExtra("BOOK_TYPE", bookType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abc_plain_page);
        ABCTimeBookEntity book = (ABCTimeBookEntity) getIntent().getSerializableExtra("BOOK");
        ((TextView) findViewById(R.id.tv_title)).setText(book.book_name);
    }
}
