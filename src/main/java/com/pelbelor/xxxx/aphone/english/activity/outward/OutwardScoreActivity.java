/*
 * Shows a lesson score: stars and right answers out of the question count, read from the Intent.
 * It adds a button row to the page's root view and sends the tips and restart buttons to the
 * shared OutwardLessonController. Done and back both go through onBackPressed, which clears that
 * controller.
 */
package com.pelbelor.xxxx.aphone.english.activity.outward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.util.OutwardLessonController;

/**
 * 课外闯关的成绩：星数和答对的题数。查看知识点 opens all the period's knowledge (review mode), 再来一次
 * starts the period again, and 完成 or back ends it, dropping the controller.
 */
public class OutwardScoreActivity extends SimplePageActivity {

    public static void start(Context context, int star, int rightCount, int questionCount, int resultId) {
        Intent intent = pageIntent(context, OutwardScoreActivity.class);
        intent.putExtra("star", star);
        intent.putExtra("right", rightCount);
        intent.putExtra("count", questionCount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("闯关成绩");
        // Missing extras show as 0. For example, star 2, right 8 and count 10 give "2 星", then "答对
        // 8 / 10" on the next line.
        setPageContent(getIntent().getIntExtra("star", 0) + " 星\n答对 " + getIntent().getIntExtra("right", 0)
                + " / " + getIntent().getIntExtra("count", 0));
        // The first child of the content frame is the page's root view, so the button row is
        // appended there. btn_tips and btn_restart can be found only after this inflate.
        ViewGroup page = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        page.addView(getLayoutInflater().inflate(R.layout.outward_score_buttons, page, false));
        findViewById(R.id.btn_tips).setOnClickListener(v -> OutwardLessonController.getInstance().showTips(this));
        findViewById(R.id.btn_restart).setOnClickListener(v -> OutwardLessonController.getInstance().restart(this));
        Button done = findViewById(R.id.btn_action);
        done.setText("完成");
        done.setVisibility(View.VISIBLE);
        // Done takes the same path as the back arrow and the system back key, so each of these
        // exits clears the controller.
        done.setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // The singleton is cleared before super closes the page.
        OutwardLessonController.clearInstance();
        super.onBackPressed();
    }
}
