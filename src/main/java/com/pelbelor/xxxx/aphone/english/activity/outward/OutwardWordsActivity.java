/*
 * Shows which slice of the lesson's words this group covers, together with their ids. Continue
 * hands control back to OutwardLessonController's resumeLesson.
 */
package com.pelbelor.xxxx.aphone.english.activity.outward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.util.OutwardLessonController;

import java.util.Arrays;

/** 课外闯关的单词：显示本组单词在全部单词中的位置，继续 进入下一步。 */
public class OutwardWordsActivity extends SimplePageActivity {

    public static void start(Context context, int[] wordIds, int total, int base, boolean hasTips) {
        Intent intent = pageIntent(context, OutwardWordsActivity.class);
        intent.putExtra("word_ids", wordIds);
        intent.putExtra("total", total);
        intent.putExtra("base", base);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The word_ids extra must be present, because its length is read for the range.
        int[] wordIds = getIntent().getIntArrayExtra("word_ids");
        int base = getIntent().getIntExtra("base", 0);
        setPageTitle("单词");
        // base is zero-based. For example, base 10 with 5 ids out of 30 shows "第 11-15 个，共 30 个",
        // then the ids as an array string.
        setPageContent("第 " + (base + 1) + "-" + (base + wordIds.length) + " 个，共 " + getIntent().getIntExtra("total", 0)
                + " 个\n" + Arrays.toString(wordIds));
        Button next = findViewById(R.id.btn_action);
        next.setText("继续");
        next.setVisibility(View.VISIBLE);
        // Continue passes this activity to the controller's resumeLesson, which decides the next
        // step.
        next.setOnClickListener(v -> OutwardLessonController.getInstance().resumeLesson(this));
    }
}
