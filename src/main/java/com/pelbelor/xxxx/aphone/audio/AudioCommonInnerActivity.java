package com.pelbelor.xxxx.aphone.audio;

import android.content.Context;

import com.pelbelor.xxxx.aphone.common.entity.AudioInfoEntity;
import com.pelbelor.xxxx.aphone.common.entity.AudioListEntity;

import java.util.ArrayList;

/**
 * 音频专题（系列 3 眼保健操、4 广播体操等）的入口：把调用方的专题、系列和学科交给播放页 AudioCommonActivity（JUMP_OTHER）。
 */
public class AudioCommonInnerActivity {
    public static void start(Context context, int topicId, int seriesId, int subjectId) {
        AudioCommonActivity.start(context, topicId, seriesId, AudioCommonActivity.JUMP_OTHER, subjectId);
    }

    /**
     * Plays one audio (a catalogue section's) in AudioCommonActivity: a list of that one entry, named by
     * disc_name. The list needs no subject, so subjectId goes no further.
     */
    public static void start(Context context, AudioInfoEntity audio, int subjectId) {
        AudioListEntity entry = new AudioListEntity();
        entry.full_audio_url = audio.audio_url;
        entry.full_audio_id = audio.se_num;
        entry.cn_name = audio.disc_name;
        entry.lock = 1;
        ArrayList<AudioListEntity> list = new ArrayList<>();
        list.add(entry);
        AudioCommonActivity.startFromBookTypeMedium(context, list, audio.se_num);
    }

    /** From homework: plays the one audio as start(context, audio, subjectId) does. */
    public static void start(Context context, AudioInfoEntity audio, int subjectId, boolean fromHomework) {
        start(context, audio, subjectId);
    }
}
