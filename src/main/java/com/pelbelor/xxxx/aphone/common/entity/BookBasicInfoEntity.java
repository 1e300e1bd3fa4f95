package com.pelbelor.xxxx.aphone.common.entity;

/**
 * A coaching book's own data (ExerciseBookDetailInfoEntity.book_info). material_source 1 is a
 * digital book; publish_time is in seconds.
 */
public class BookBasicInfoEntity {
    public int id;
    public String name;
    public String subject_id;
    public int grade_id;
    public int volume;
    public String grade_name;
    public String term_name;
    public String cover_img_url;
    public int cover_type;
    public int material_source;
    public String press_name;
    public String edition_number;
    public String isbn;
    public int page_count;
    public int season_type;
    public int type;
    public int period;
    public String description;
    public String book_sparkle;
    public int recommend_level;
    public int publish_time;
}
