/*
 * bindData lists a count line and one formula view per mental-arithmetic question, and keeps the
 * homework item. startHomework needs that item to open the practice screen for its catalog.
 */
package com.pelbelor.xxxx.aphone.ui.homework;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;
import com.pelbelor.xxxx.aphone.math.activity.MathPracticeMouthDetailActivity;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateDetailEntity;
import com.pelbelor.xxxx.aphone.ui.zhllatex.LaTexTextView;

/** The mental-arithmetic questions of a maths homework (11), values put in, the answer slot left open and fractions drawn. */
public class HomeworkMathLayout extends ScrollView implements BaseHomeworkStartLayout {

    private final LinearLayout questions;
    private HomeworkItemCommonEntity homeworkItem;

    public HomeworkMathLayout(Context context) {
        super(context);
        questions = new LinearLayout(context);
        questions.setOrientation(LinearLayout.VERTICAL);
        addView(questions);
    }

    @Override
    public void bindData(Object data, HomeworkItemCommonEntity homeworkItem) {
        this.homeworkItem = homeworkItem;
        // data must be a MouthCalculateDetailEntity with a questions list. Views are appended to
        // any from an earlier call.
        MouthCalculateDetailEntity detail = (MouthCalculateDetailEntity) data;
        TextView count = new TextView(getContext());
        count.setText(getContext().getString(R.string.homework_start_question_count, detail.questions.size()));
        questions.addView(count);
        for (MouthCalculateDetailEntity.QuestionsBean question : detail.questions) {
            // A null content still gives a line, built from an empty stem.
            String stem = question.content == null ? "" : question.content;
            MouthCalculateDetailEntity.ParamsBean p = question.params;
            if (p != null) {
                // Each placeholder name is replaced everywhere in the stem by its value, with null
                // taken as empty, in the order listed.
                String[][] values = {{"z1", p.z1}, {"z2", p.z2}, {"z3", p.z3}, {"z4", p.z4}, {"z5", p.z5},
                        {"u1", p.u1}, {"u2", p.u2}, {"u3", p.u3}, {"u4", p.u4}};
                for (String[] value : values) {
                    stem = stem.replace(value[0], value[1] == null ? "" : value[1]);
                }
            }
            LaTexTextView line = new LaTexTextView(getContext(), null);
            line.setTextSize(20);
            // x, x1 and x2 all become an empty slot. For example, content "z1+z2=x" with z1 = 3
            // and z2 = 5 becomes "3+5=(  )" before the "${" and "}$" wrapping.
            line.setLinketext("${" + stem.replaceAll("x[12]?", "(  )") + "}$");
            questions.addView(line);
        }
    }

    @Override
    public void startHomework() {
        MathPracticeMouthDetailActivity.start(getContext(), homeworkItem.catalogId, false);
    }
}
