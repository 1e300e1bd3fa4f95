package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.RspAssignmentCollectVideoEntity;

import java.util.List;

/**
 * The favourite videos of a homework resource, by name.
 */
public class AssignmentCollectVideoAdapter extends BaseAdapter {

    private final List<RspAssignmentCollectVideoEntity> videos;
    private final Context context;

    public AssignmentCollectVideoAdapter(List<RspAssignmentCollectVideoEntity> videos, Context context, int subjectId) {
        this.videos = videos;
        this.context = context;
    }

    /** The resource the videos belong to; its play screen, which takes them, is not in the app yet. */
    public void setResource(int resId, String title) {
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_video, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_video_name)).setText(videos.get(position).video_name);
        return convertView;
    }
}
