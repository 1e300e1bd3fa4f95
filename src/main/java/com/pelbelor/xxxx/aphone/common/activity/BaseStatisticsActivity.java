package com.pelbelor.xxxx.aphone.common.activity;

import android.os.Bundle;

import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.HomeworkTrackUtil;

import zhl.common.base.BaseActivity;

/**
 * A screen whose visits are reported to the statistics (page shown on resume, left on pause with
 * the time spent), unless it turns statisticsEnabled off before super.onCreate.
 */
public class BaseStatisticsActivity extends BaseActivity {

    /**
     * True while the app's main screen lives: the screen that sets activityCreated before
     * super.onCreate (the home screen) raises it and clears it when destroyed.
     */
    public static boolean isAlive;

    /** Set before super.onCreate by the app's main screen (see isAlive). */
    protected boolean activityCreated;
    /** Whether this screen's visits are reported; set before super.onCreate. */
    protected boolean statisticsEnabled = true;
    /** This screen. */
    protected BaseActivity activity;

    private long resumedAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        if (activityCreated) {
            isAlive = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumedAt = System.currentTimeMillis();
        if (statisticsEnabled) {
            StatisticsUtil.onPageStart(getClass().getSimpleName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (statisticsEnabled) {
            StatisticsUtil.onPageEnd(getClass().getSimpleName(), System.currentTimeMillis() - resumedAt);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityCreated) {
            isAlive = false;
        }
    }

    /** The study time track of what this screen shows, if it makes one. */
    protected HomeworkTrackUtil.ResourceHandle trackInfo;

    /** Whether the screen uses the video and the book-reading settings; set before super.onCreate. */
    protected boolean hasVideoConfig = true;
    protected boolean hasBookReadConfig = true;
}
