package com.pelbelor.xxxx.aphone.english.activity.outward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;

/** 课外闯关的成绩：星数和答对的题数。 */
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
        setPageContent(getIntent().getIntExtra("star", 0) + " 星\n答对 " + getIntent().getIntExtra("right", 0)
                + " / " + getIntent().getIntExtra("count", 0));
    }
}
