package com.pelbelor.recite_article_lib.entity;

/**
 * Params of storing a recited text's result (521): per sentence the times, recordings, evaluations and scores
 * joined with "¥_", the joined recording, the average score and the total time; type 1 with the homework's fields.
 */
public class ReqSubmitSentenceResultEntity {
    public String audio_span_times;
    public String audio_url;
    public String audio_urls;
    public int difficulty_degree;
    public int module_id;
    public String result_jsons;
    public int score;
    public String sentence_scores;
    public int subject_id;
    public int audio_span_time;
    public int bookId;
    public int cnCourseId;
    public int type;
    public int homework_id;
    public int homework_item_type;
}
