/*
 * start carries the book and its homework result as Serializable extras. onCreate reads both under
 * the same keys and writes the name and the score as two lines into the title view.
 */
package com.pelbelor.xxxx.aphone.english.activity.abctime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcHomeworkResultEntity;

import zhl.common.base.BaseActivity;

/** A homework picture book's practice report (a plain page: the book's name and the score). */
public class AbcPracticeReportActivity extends BaseActivity {

    public static void start(Context context, ABCTimeBookEntity book, AbcHomeworkResultEntity result) {
        Intent intent = new Intent(context, AbcPracticeReportActivity.class);
        intent.putExtra("BOOK", book);
        intent.putExtra("RESULT", result);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abc_plain_page);
        ABCTimeBookEntity book = (ABCTimeBookEntity) getIntent().getSerializableExtra("BOOK");
        // The title shows the book name, a newline, then the result's score divided by 100
        // followed by 分. Without the RESULT extra this read gives null and the title line fails.
        AbcHomeworkResultEntity result = (AbcHomeworkResultEntity) getIntent().getSerializableExtra("RESULT");
        ((TextView) findViewById(R.id.tv_title)).setText(book.book_name + "\n" + result.score / 100 + "分");
    }
}
