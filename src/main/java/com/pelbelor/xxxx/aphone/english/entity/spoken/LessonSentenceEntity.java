package com.pelbelor.xxxx.aphone.english.entity.spoken;

import java.io.Serializable;

/**
 * A sentence of a spoken lesson (request 106) with the user's last recording of it.
 */
public class LessonSentenceEntity implements Serializable {
    /**
     * The database key (LessonSentenceDao); 0 until stored.
     */
    public int id;
    public int sentence_id;
    public int lesson_id;
    public String english_text;
    public String remark_text;
    public int standard_audio_id;
    public String standard_audio_url;
    public int last_score;
    public String last_audio_path;
    public String last_audio_url;
    public long last_audio_span_time;
    public String last_yun_json;
}
