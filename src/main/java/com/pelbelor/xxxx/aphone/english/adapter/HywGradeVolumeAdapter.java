/*
 * Shows a single-choice list of grade volumes, marking the chosen row with a colour and a check
 * icon. Tapping a row stores its position and posts a GradeSelectedEvent to the default EventBus.
 * It then rebinds every row so the highlight moves. setSelectedPosition presets the choice without
 * posting an event or refreshing the rows.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.util.List;

import de.greenrobot.event.EventBus;
import event.GradeSelectedEvent;

public class HywGradeVolumeAdapter extends RecyclerView.Adapter<HywGradeVolumeAdapter.GradeVolumeViewHolder> {

    private List<HywGradeVolumeEntity> grades;
    /**
     * NO_POSITION (-1) never equals a row index, so no grade is marked until one is chosen.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public static class GradeVolumeViewHolder extends RecyclerView.ViewHolder
    {
        public View rootView;
        public ImageView selectedIcon;
        public TextView titleView;

        public GradeVolumeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tv_content);
            selectedIcon = (ImageView) rootView.findViewById(R.id.iv_selected);
        }
    }

    public HywGradeVolumeAdapter(List<HywGradeVolumeEntity> grades)
    {
        this.grades = grades;
    }

    private void updateItemView(GradeVolumeViewHolder holder, int position)
    {
        // The row text is the grade name at that position.
        holder.titleView.setText(grades.get(position).getGradeName());
        Resources res = holder.rootView.getContext().getResources();
        // Both branches set colour and icon, so a reused holder drops any earlier mark.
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
        // grades must be non-null, because the caller's list reference is stored as given.
        return grades.size();
    }

    public int getSelectedPosition()
    {
        return this.selectedPosition;
    }

    @Override
    public void onBindViewHolder(GradeVolumeViewHolder holder, final int position)
    {
        updateItemView(holder, position);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                selectedPosition = position;
                // Unlike the edition and exercise events, this one carries only the row index, not
                // the grade entity.
                EventBus.getDefault().post(new GradeSelectedEvent(position));
                // All rows are rebound so the old selection is drawn unmarked and the new one
                // marked.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public GradeVolumeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grade_volume_item, parent, false);
        return new GradeVolumeViewHolder(itemView);
    }

    public void setSelectedPosition(int position)
    {
        // Stores the value without notifying, so visible rows update only when they are next
        // bound.
        selectedPosition = position;
    }

}
