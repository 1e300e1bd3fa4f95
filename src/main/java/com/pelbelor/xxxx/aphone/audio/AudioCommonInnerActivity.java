package com.pelbelor.xxxx.aphone.audio;

import android.content.Context;

/**
 * 音频专题（系列 3 眼保健操、4 广播体操等）的入口：把调用方的专题、系列和学科交给播放页 AudioCommonActivity（JUMP_OTHER）。
 */
public class AudioCommonInnerActivity {
    public static void start(Context context, int topicId, int seriesId, int subjectId) {
        AudioCommonActivity.start(context, topicId, seriesId, AudioCommonActivity.JUMP_OTHER, subjectId);
    }
}
