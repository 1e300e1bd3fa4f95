/*
 * Shows a single-choice list of exercise types from one book within a grade volume, marking the
 * chosen row with a colour and a check icon. Tapping a row stores its position and posts an
 * ExerciseSelectedEvent to the default EventBus with the grade volume, the book and the chosen
 * exercise. It then rebinds every row so only the new choice is marked. setSelectedPosition
 * presets the choice without an event or a refresh.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.HywBookExerciseEntity;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.util.List;

import de.greenrobot.event.EventBus;
import event.ExerciseSelectedEvent;

public class HywExerciseAdapter extends RecyclerView.Adapter<HywExerciseAdapter.ExerciseViewHolder> {

    private HywGradeVolumeEntity gradeVolume;
    private HywBookExerciseEntity book;
    private List<HywBookExerciseEntity.ExerciseInfo> exercises;
    /**
     * Starts at NO_POSITION (-1), which equals no row index, so no exercise is marked at first.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public static class ExerciseViewHolder extends RecyclerView.ViewHolder
    {
        public View rootView;
        public ImageView selectedIcon;
        public TextView titleView;

        public ExerciseViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tv_content);
            selectedIcon = (ImageView) rootView.findViewById(R.id.iv_selected);
        }
    }

    public HywExerciseAdapter(HywGradeVolumeEntity gradeVolume, HywBookExerciseEntity book)
    {
        // The exercise list is read once from book.exercise_list, so book must be non-null, and a
        // later reassignment of that field is not seen by this adapter.
        this.exercises = book.exercise_list;
        this.gradeVolume = gradeVolume;
        this.book = book;
    }

    private void updateItemView(ExerciseViewHolder holder, int position)
    {
        // Each row's text is the exercise type name at that position.
        holder.titleView.setText(exercises.get(position).getExercise_type_name());
        Resources res = holder.rootView.getContext().getResources();
        // Both branches reset colour and icon, so a recycled holder never keeps another row's
        // mark.
        if (position == selectedPosition) {
            holder.titleView.setTextColor(res.getColor(R.color.zhl_normal_color));
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setTextColor(res.getColor(R.color.black_text_color3));
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount()
    {
        return exercises.size();
    }

    public int getSelectedPosition()
    {
        return this.selectedPosition;
    }

    @Override
    public void onBindViewHolder(ExerciseViewHolder holder, final int position)
    {
        updateItemView(holder, position);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                selectedPosition = position;
                // The event carries the grade volume, the book and the tapped exercise, so a
                // receiver gets the whole selection path in one object.
                EventBus.getDefault().post(new ExerciseSelectedEvent(gradeVolume, book, exercises.get(position)));
                // Full rebind is needed because the previously marked row must be redrawn unmarked
                // as well.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grade_volume_item, parent, false);
        return new ExerciseViewHolder(itemView);
    }

    public void setSelectedPosition(int position)
    {
        // Only stores the value; rows already bound keep their look until the next rebind.
        selectedPosition = position;
    }

}
