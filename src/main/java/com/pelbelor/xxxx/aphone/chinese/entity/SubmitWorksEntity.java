package com.pelbelor.xxxx.aphone.chinese.entity;

/** A spoken sentence handed in (497): the question, the uploaded recording, its evaluation and length (s). */
public class SubmitWorksEntity {
    public int question_id;
    public String audio_url;
    public String guid;
    public int grade_id;
    public int volumn;
    public int module_id;
    public String result_json;
    public int audio_time;
}
