package com.pelbelor.xxxx.aphone.entity;

import com.pelbelor.xxxx.aphone.english.entity.recite.ArticleSentenceEntity;

import java.io.Serializable;
import java.util.List;

/** A text read aloud (read_type 1) or recited (2) as homework: its lesson, score and the pupil's sentences. */
public class ReadTextEntity implements Serializable {
    public int read_count;
    public int now_read_times;
    public int book_id;
    public int book_type;
    public int grade_id;
    public int lesson_id;
    public String name;
    public int page_id;
    public int term;
    public int score;
    public int homework_id;
    public int homework_item_type;
    public int module_id;
    public int read_type;
    public boolean isProcessHomeWork;
    public List<ArticleSentenceEntity> user_sentence_data;
    public int module_type;
    public int course_catalog_id;
}
