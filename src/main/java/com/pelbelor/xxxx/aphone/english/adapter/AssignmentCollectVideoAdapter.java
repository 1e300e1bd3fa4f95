package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainVideoActivity;
import com.pelbelor.xxxx.aphone.entity.ReqVideoPlay;
import com.pelbelor.xxxx.aphone.entity.RspAssignmentCollectVideoEntity;

import java.util.List;

/**
 * The favourite videos of a homework resource, by name; a row opens its video in the explained-video page.
 */
public class AssignmentCollectVideoAdapter extends BaseAdapter {

    private final List<RspAssignmentCollectVideoEntity> videos;
    private final Context context;

    public AssignmentCollectVideoAdapter(List<RspAssignmentCollectVideoEntity> videos, Context context, int subjectId) {
        this.videos = videos;
        this.context = context;
    }

    /** The resource the videos belong to: the explained-video page reads it with each video (619), so nothing is kept. */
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
        final RspAssignmentCollectVideoEntity video = videos.get(position);
        ((TextView) convertView.findViewById(R.id.tv_video_name)).setText(video.video_name);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReqVideoPlay reqVideoPlay = new ReqVideoPlay();
                reqVideoPlay.task_video_id = video.task_video_id;
                AssignmentExplainVideoActivity.start(context, reqVideoPlay, 5); // as a video's anchor opens another
            }
        });
        return convertView;
    }
}
