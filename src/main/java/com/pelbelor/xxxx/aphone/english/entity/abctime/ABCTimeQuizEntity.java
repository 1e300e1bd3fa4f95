package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.List;

/**
 * A quiz question of a picture book: the stem, its choices (arrows, is_answer 1 for the right
 * one), the chosen arrow and the user's answer.
 */
public class ABCTimeQuizEntity implements Serializable {
    public long id;
    public String title;
    public List<ArrowEntity> arrows;
    public long result_arrow_id;
    public long use_time;
    public ABCTimeQuizAnswerEntity user_answer;

    public static class ArrowEntity implements Serializable {
        public long id;
        public String content;
        public int is_answer;
    }
}
