/*
 * A bottom sheet, built through BaseBottomDialogFragment's layout and bind hooks, that lists
 * course titles in a RecyclerView. newInstance keeps the course list in a field and puts the
 * subject id into the arguments. bindView builds a one-text-per-row adapter over that list and
 * maps a tapped position back to the same list for the listener. Both the sheet and its rows reuse
 * the stroke-order layouts.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.common.dialog.DialogLayoutHelper;
import com.pelbelor.xxxx.aphone.common.entity.CourseItemEntity;

import java.util.ArrayList;
import java.util.List;

/** Bottom sheet listing a grade's courses of a subject; a tap hands the course to the listener. */
public class GradeCourseDialog extends BaseBottomDialogFragment {

    public interface OnCourseClickListener {
        void onCourseClick(CourseItemEntity course);
    }

    /**
     * Held in memory, not in the arguments. newInstance replaces null with an empty list, so the
     * adapter and get(position) always have a list to work on.
     */
    private List<CourseItemEntity> courses;
    private OnCourseClickListener listener;

    public static GradeCourseDialog newInstance(List<CourseItemEntity> courses, int subjectId) {
        GradeCourseDialog dialog = new GradeCourseDialog();
        dialog.courses = courses != null ? courses : new ArrayList<CourseItemEntity>();
        Bundle args = new Bundle();
        args.putInt("subject_id", subjectId);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnCourseClickListener(OnCourseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_stroke_order;
    }

    @Override
    public void bindView(DialogHolder holder, BaseBottomDialogFragment dialog) {
        DialogLayoutHelper.setupTop(holder.getView(R.id.fl_top), this);
        RecyclerView list = (RecyclerView) holder.getView(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseQuickAdapter<CourseItemEntity, BaseViewHolder> adapter = new BaseQuickAdapter<CourseItemEntity, BaseViewHolder>(R.layout.item_stroke_order_section, courses) {
            @Override
            protected void convert(BaseViewHolder helper, CourseItemEntity item) {
                // Only each course's title is shown.
                helper.setText(R.id.tv_stroke_section_name, item.title);
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            if (listener != null) {
                // The adapter was built on this same list, so the position indexes the tapped
                // course.
                listener.onCourseClick(courses.get(position));
            }
        });
        list.setAdapter(adapter);
    }
}
