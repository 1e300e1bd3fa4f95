/*
 * A bottom sheet whose score data and view model come through the constructor, not through
 * arguments. Submitting only asks the view model for the book info with the chosen star count.
 * This sheet does not close itself.
 */
package com.pelbelor.xxxx.aphone.common.dialog;

import android.widget.RatingBar;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.ExerciseBookDetailInfoEntity;
import com.pelbelor.xxxx.aphone.common.viewmodel.TeachingDigitalAssistantViewModel;

/**
 * Rating a digital book: the ratings so far, 1 to 5 stars, submitted through the page's view
 * model (the page closes this when the detail comes back).
 */
public class TeachingDigitalScoreDialog extends BaseBottomDialogFragment {

    private final ExerciseBookDetailInfoEntity.EvalScoreInfo scoreInfo;
    private final TeachingDigitalAssistantViewModel viewModel;

    public TeachingDigitalScoreDialog(ExerciseBookDetailInfoEntity.EvalScoreInfo scoreInfo, TeachingDigitalAssistantViewModel viewModel) {
        this.scoreInfo = scoreInfo;
        this.viewModel = viewModel;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_teaching_digital_score;
    }

    @Override
    public void bindView(DialogHolder holder, BaseBottomDialogFragment dialog) {
        // A null scoreInfo counts as zero ratings. For example, total_count 12 with avg_score 45
        // shows "12人评分 4.5", since the float division keeps the decimal.
        int count = scoreInfo != null ? scoreInfo.total_count : 0;
        ((TextView) holder.getView(R.id.tv_score_count)).setText(count == 0 ? "暂无评分" : count + "人评分 " + scoreInfo.avg_score / 10);
        RatingBar rating = (RatingBar) holder.getView(R.id.rb_score);
        holder.setOnClickListener(R.id.tv_score_submit, v -> {
            // Zero stars is ignored. The cast truncates, so 3.5 would be sent as 3.
            if (rating.getRating() >= 1) {
                viewModel.requestBookInfo((int) rating.getRating());
            }
        });
    }
}
