package com.pelbelor.xxxx.aphone.english.entity.spoken;

import java.util.List;

/**
 * A lesson's spoken leaderboard (week or month) as the user sees it: the user's own entry (rank
 * sort, score, recording in segments) and the ranked entries.
 */
public class LessonBillboardEntity {
    public long uid;
    public String user_name;
    public String avatar_url;
    public List<String> audio_url;
    public List<Integer> audio_span_time;
    public String test_time_str;
    public int praise_count;
    public int pk_count;
    public int score;
    public int sort;
    public int oral_test_id;
    public List<LessonBillobardItemEntity> rank_list;
}
