/*
 * Builds one centred title view filling the frame over the slot background. bindData sets the
 * title and the activated state, and setSelectedState sets the selected state; these are two
 * separate view states that the background can show together.
 */
package com.pelbelor.xxxx.aphone.ui.english;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.training.TrainingModuleEntity;

/**
 * One step slot of a training row: the step's title on a background that shows done and selected.
 */
public class TrainingLayout extends FrameLayout {
    private final TextView titleView;

    public TrainingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.drawable.bg_training_slot);
    }

    public void bindData(TrainingModuleEntity module, int position) {
        titleView.setText(module.title);
        // Activated marks the step done; only study status 2 sets it, and any other status clears
        // it.
        setActivated(module.getStudy_status() == 2);
    }

    public void setSelectedState(boolean selected) {
        setSelected(selected);
    }
}
