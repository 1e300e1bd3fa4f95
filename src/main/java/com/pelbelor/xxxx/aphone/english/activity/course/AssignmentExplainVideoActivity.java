package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.entity.ReqVideoPlay;
import com.pelbelor.xxxx.aphone.qiaokao.entity.BookVideoEntity;

/**
 * 作业讲解视频页：显示调用方传入的讲解视频（任务视频 id 和模板）和来源。
 */
public class AssignmentExplainVideoActivity extends SimplePageActivity {
    private static final String EXTRA_REQ_VIDEO = "req_video";
    private static final String EXTRA_FROM = "from";

    /** 来源：书本学习视频（H5 传来的 type 2） */
    public static final int FROM_STUDY_VIDEO = 6;

    /**
     * 播放书本学习视频：讲解视频信息在 bookVideo.video_info 里。
     */
    public static void studyVideoStart(Context context, BookVideoEntity bookVideo) {
        ReqVideoPlay reqVideoPlay = new ReqVideoPlay();
        reqVideoPlay.task_video_id = bookVideo.video_info.task_video_id;
        reqVideoPlay.template = bookVideo.video_info.template;
        reqVideoPlay.reqCollection = bookVideo.collection;
        start(context, reqVideoPlay, FROM_STUDY_VIDEO);
    }

    public static void start(Context context, ReqVideoPlay reqVideoPlay, int from) {
        Intent intent = pageIntent(context, AssignmentExplainVideoActivity.class);
        intent.putExtra(EXTRA_REQ_VIDEO, reqVideoPlay);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("讲解视频");
        ReqVideoPlay reqVideoPlay = (ReqVideoPlay) getIntent().getSerializableExtra(EXTRA_REQ_VIDEO);
        int from = getIntent().getIntExtra(EXTRA_FROM, 0);
        if (reqVideoPlay == null) {
            setPageContent("视频数据异常");
            return;
        }
        setPageContent("任务视频：" + reqVideoPlay.task_video_id
                + "\n模板：" + reqVideoPlay.template
                + "\n来源：" + from);
    }
}
