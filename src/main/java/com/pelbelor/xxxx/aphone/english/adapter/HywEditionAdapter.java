/*
 * Shows a single-choice list of editions for one grade volume, marking the chosen row with a
 * highlight colour and a check icon. Tapping a row records its position and posts an
 * EditionSelectedEvent to the default EventBus with the grade volume and the chosen edition. It
 * then redraws every row so the highlight moves. setSelectedPosition lets a caller preset the
 * choice without posting an event.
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
import event.EditionSelectedEvent;

public class HywEditionAdapter extends RecyclerView.Adapter<HywEditionAdapter.EditionViewHolder> {

    private HywGradeVolumeEntity gradeVolume;
    private List<HywBookExerciseEntity> editions;
    /**
     * NO_POSITION (-1) matches no row, so nothing is highlighted until a row is tapped or
     * setSelectedPosition is called.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public static class EditionViewHolder extends RecyclerView.ViewHolder
    {
        public View rootView;
        public ImageView selectedIcon;
        public TextView titleView;

        public EditionViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tv_content);
            selectedIcon = (ImageView) rootView.findViewById(R.id.iv_selected);
        }
    }

    public HywEditionAdapter(HywGradeVolumeEntity gradeVolume, List<HywBookExerciseEntity> editions)
    {
        this.gradeVolume = gradeVolume;
        this.editions = editions;
    }

    private void updateItemView(EditionViewHolder holder, int position)
    {
        holder.titleView.setText(editions.get(position).getEditionWithType());
        Resources res = holder.rootView.getContext().getResources();
        // Both branches set the colour and the icon, because a recycled holder may still show the
        // highlight of another row.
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
        // editions must be non-null, because the adapter keeps the caller's list reference and
        // reads it directly.
        return editions.size();
    }

    public int getSelectedPosition()
    {
        return this.selectedPosition;
    }

    @Override
    public void onBindViewHolder(EditionViewHolder holder, final int position)
    {
        updateItemView(holder, position);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // notifyDataSetChanged rebinds every row, which clears the old highlight and draws
                // the new one, since selectedPosition is the only thing that tells rows apart.
                selectedPosition = position;
                EventBus.getDefault().post(new EditionSelectedEvent(gradeVolume, editions.get(position)));
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public EditionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grade_volume_item, parent, false);
        return new EditionViewHolder(itemView);
    }

    public void setSelectedPosition(int position)
    {
        // Does not notify the adapter, so rows already on screen keep their old look until they
        // are rebound.
        selectedPosition = position;
    }

}
