/*
 * Shows one stored recitation result from the values its caller packs into the launch intent.
 * These are the title, an optional subtitle and summary, and a result line built from the mode
 * label and three ids. start and onCreate share the extra keys, which must match exactly.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.recite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;

/**
 * A stored recitation result: the text's title, the mode (2 paragraph by paragraph, else sentence by sentence), the
 * result's id and the course and book it belongs to, as the page that opens it hands them.
 */
public class ReciteArticleResultActivity extends BaseStatisticsActivity {

    /**
     * subtitle and summary may be null or empty, in which case onCreate hides their views; type
     * selects the mode label.
     */
    public static void start(Context context, int type, int resultId, String title, String subtitle, String summary,
                             int cnCourseId, int bookId) {
        context.startActivity(new Intent(context, ReciteArticleResultActivity.class)
                .putExtra("type", type)
                .putExtra("result_id", resultId)
                .putExtra("title", title)
                .putExtra("subtitle", subtitle)
                .putExtra("summary", summary)
                .putExtra("cn_course_id", cnCourseId)
                .putExtra("book_id", bookId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_article_result);
        Intent intent = getIntent();
        // Back only finishes the activity. Below, any type other than 2 gets the sentence-mode
        // label, and a missing result, course or book id is formatted as 0 in the recite_result
        // string.
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_result)).setText(getString(R.string.recite_result,
                getString(intent.getIntExtra("type", 2) == 2 ? R.string.recite_mode_paragraph : R.string.recite_mode_sentence),
                intent.getIntExtra("result_id", 0), intent.getIntExtra("cn_course_id", 0), intent.getIntExtra("book_id", 0)));
        showText(R.id.tv_subtitle, intent.getStringExtra("subtitle"));
        showText(R.id.tv_summary, intent.getStringExtra("summary"));
    }

    /**
     * Sets the text, then hides the view when the text is null or empty, so a missing subtitle or
     * summary leaves no blank gap.
     */
    private void showText(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
