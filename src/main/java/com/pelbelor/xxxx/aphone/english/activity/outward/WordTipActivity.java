/*
 * Puts the knowledge points handed to start on one page, one per line, under a fixed title. The
 * "review" extra picks the single button's role: in review it closes the page, otherwise it hands
 * control to OutwardLessonController.
 */
package com.pelbelor.xxxx.aphone.english.activity.outward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.util.OutwardLessonController;

/** 知识点：显示传入的知识点；闯关中 继续 进入下一步，查看全部知识点时 返回。 */
public class WordTipActivity extends SimplePageActivity {

    /**
     * The two extra keys set here are the ones onCreate reads back; review false means the page
     * sits inside a running lesson.
     */
    public static void start(Context context, String[] knowledges, boolean review) {
        Intent intent = pageIntent(context, WordTipActivity.class);
        intent.putExtra("knowledges", knowledges);
        intent.putExtra("review", review);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean review = getIntent().getBooleanExtra("review", false);
        setPageTitle("知识点");
        // Each point gets its own line: for ["a", "b"] the content is "a\nb".
        setPageContent(TextUtils.join("\n", getIntent().getStringArrayExtra("knowledges")));
        Button next = findViewById(R.id.btn_action);
        next.setText(review ? "返回" : "继续");
        next.setVisibility(View.VISIBLE);
        next.setOnClickListener(v -> {
            if (review) {
                finish();
            } else {
                // The page stays open here; what comes next is left to the controller, which
                // receives this activity as its context.
                OutwardLessonController.getInstance().resumeLesson(this);
            }
        });
    }
}
