package com.pelbelor.xxxx.aphone.english.entity.course;

import java.io.Serializable;

/** A unit of an English course: its id, English and Chinese titles, cover, play count, and whether it is free (lock 1) or in which periods. */
public class CourseCatalogEntity implements Serializable {
    public int catalog_id;
    public String catalog_en_text;
    public int lock;
    public String period;
    public String catalog_zh_text;
    public int catalog_lock;
    public int word_count;
    public int unit_id;
    public int unit_mid;
    public String unit_name;
    public int unit_num;
    public java.util.List<com.pelbelor.xxxx.aphone.entity.ReciteWordEntity> word_list;
    public boolean isChecked;
    public String image_url;
    public int play_count;
    public int study_status;
    public int homework_id;
    public int course_type;
    public int score;
    public int homework_item_type;
    public String itemTypeName;
    public int subject_id;
    /** Where the page was opened from ("作业": homework). */
    public String fromWhere;
}
