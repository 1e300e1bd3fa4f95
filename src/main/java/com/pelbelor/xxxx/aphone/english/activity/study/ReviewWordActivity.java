/*
 * Lists the English text of each word in the static list, one per line; setReviewList has to fill
 * that list before start. The result codes are ReciteUnitActivity constants and are only set when
 * the starter passed KEY_LAST_ROUND, which start itself does not add.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 复习单词: the words handed over by setReviewList, in their order. From the study (KEY_LAST_ROUND
 * given) its button gives 203 (下一组) or, after the last group, 204 (完成); leaving gives 202.
 */
public class ReviewWordActivity extends SimplePageActivity {

    /**
     * Static, so it outlives the page. setReviewList replaces the reference rather than copying
     * the list.
     */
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
        if (getIntent().hasExtra("KEY_LAST_ROUND")) {
            // Set first as the default, so leaving by back, or any way other than the button,
            // reports the cancel code.
            setResult(ReciteUnitActivity.RESULT_CODE_REVIEW_WORD_CANCEL);
            boolean last = getIntent().getBooleanExtra("KEY_LAST_ROUND", false);
            Button action = findViewById(R.id.btn_action);
            action.setText(last ? "完成" : "下一组");
            action.setVisibility(View.VISIBLE);
            action.setOnClickListener(v -> {
                // The button overrides the cancel default and then closes the page.
                setResult(last ? ReciteUnitActivity.RESULT_CODE_DONE : ReciteUnitActivity.RESULT_CODE_NEXT_ROUND);
                finish();
            });
        }
    }
}
