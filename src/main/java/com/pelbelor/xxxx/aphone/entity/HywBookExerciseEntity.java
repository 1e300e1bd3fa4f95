package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One edition's book of a grade volume (textbook or coaching book) and its exercise types.
 */
public class HywBookExerciseEntity implements Serializable {
    public String edition_name;
    /** 1 a textbook, 2 a coaching book. */
    public int book_type;
    public List<ExerciseInfo> exercise_list;

    public String getEditionWithType() {
        return edition_name + (book_type == 2 ? "（教辅）" : "（教材）");
    }

    public static class ExerciseInfo implements Serializable {
        public int edition_id;
        public String edition_name;
        public int exercise_type;
        public String exercise_type_name;
        /** 1 for a People's Education Press (人教) book. */
        public int if_rj;

        public String getExercise_type_name() {
            return exercise_type_name;
        }

        /** The exercise name without its note in brackets, e.g. "同步练习" of "同步练习（含听力）". */
        public String getSimpleExerciseName() {
            return exercise_type_name.replaceAll("[（(].*[)）]$", "");
        }
    }
}
