package com.pelbelor.xxxx.aphone.english.entity.spoken;

import java.util.List;

/**
 * One entry of a lesson's spoken leaderboard; if_has_praise tells whether the user praised it,
 * if_can_pk whether it may still be challenged today.
 */
public class LessonBillobardItemEntity {
    public long id;
    public long uid;
    public int lesson_id;
    public String user_name;
    public String school_name;
    public String image_url;
    public List<String> audio_url;
    public List<Integer> audio_span_time;
    public String test_time_str;
    public int praise_count;
    public int if_has_praise;
    public int pk_count;
    public int if_can_pk;
    public int gold_value;
    public int score;
    public int sort;
}
