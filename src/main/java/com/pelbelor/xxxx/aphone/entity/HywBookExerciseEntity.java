package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

/** A textbook edition of a grade volume and its exercises. */
public class HywBookExerciseEntity implements Serializable {
    public int book_type;
    public List<ExerciseInfo> exercise_list;

    public static class ExerciseInfo implements Serializable {
        public int edition_id;
        public String edition_name;
        public int exercise_type;
        public String exercise_type_name;
        public int if_rj;
    }
}
