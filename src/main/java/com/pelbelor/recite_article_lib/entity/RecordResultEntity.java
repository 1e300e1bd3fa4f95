package com.pelbelor.recite_article_lib.entity;

/** One sentence's (or paragraph's) recording: the evaluation's json, the uploaded recording, its score and length (ms). */
public class RecordResultEntity {
    public String result_json = "";
    public String record_audio_url = "";
    public int progress_score;
    public int last_audio_span_time;
}
