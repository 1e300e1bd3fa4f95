package com.pelbelor.xxxx.aphone.english.entity.spoken;

import java.io.Serializable;
import java.util.List;

/**
 * A spoken test or PK result (request 185): total score in hundredths, the sentences with their
 * scores and word scores, and the recording (audio_url, started at audio_span_times ms) of each.
 */
public class LessonPKResultEntity implements Serializable {
    public long pk_id;
    public int lesson_id;
    public String lesson_title;
    public int total_score;
    public int if_win;
    public String[] en_text;
    public String[] ch_text;
    public float[] sentence_score;
    public List<float[]> word_score;
    public String[] audio_url;
    public int[] audio_span_times;
}
