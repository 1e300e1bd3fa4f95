package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.util.HomeworkTrackUtil;

import zhl.common.base.BaseActivity;

/** A study screen whose time is tracked: the track that a subclass starts in homeworkTrack ends with the screen. */
public class StudyTimeStatisticsBaseActivity extends BaseActivity {
    protected Context activityContext;
    protected HomeworkTrackUtil.ResourceHandle homeworkTrack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        HomeworkTrackUtil.stopTracking(homeworkTrack);
        super.onDestroy();
    }
}
