package com.pelbelor.xxxx.aphone.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;

/**
 * 音频专题页（眼保健操、广播体操等），显示调用方传入的专题、系列和学科。
 */
public class AudioCommonInnerActivity extends SimplePageActivity {
    private static final String EXTRA_TOPIC_ID = "topic_id";
    private static final String EXTRA_SERIES_ID = "series_id";
    private static final String EXTRA_SUBJECT_ID = "subject_id";

    /** 系列 3：眼保健操 */
    public static final int SERIES_EYE_EXERCISE = 3;
    /** 系列 4：广播体操 */
    public static final int SERIES_BROADCAST_EXERCISE = 4;

    public static void start(Context context, int topicId, int seriesId, int subjectId) {
        Intent intent = pageIntent(context, AudioCommonInnerActivity.class);
        intent.putExtra(EXTRA_TOPIC_ID, topicId);
        intent.putExtra(EXTRA_SERIES_ID, seriesId);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        context.startActivity(intent);
    }

    static String seriesTitle(int seriesId) {
        switch (seriesId) {
            case SERIES_EYE_EXERCISE:
                return "眼保健操";
            case SERIES_BROADCAST_EXERCISE:
                return "广播体操";
            default:
                return "音频";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int topicId = getIntent().getIntExtra(EXTRA_TOPIC_ID, 0);
        int seriesId = getIntent().getIntExtra(EXTRA_SERIES_ID, 0);
        int subjectId = getIntent().getIntExtra(EXTRA_SUBJECT_ID, 0);
        setPageTitle(seriesTitle(seriesId));
        setPageContent("专题：" + topicId + "\n系列：" + seriesId + "\n学科：" + subjectId);
    }
}
