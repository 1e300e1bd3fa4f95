package com.pelbelor.xxxx.aphone.util;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

/**
 * Spoken-English scores are eased for young pupils: a raw score is multiplied by a factor that
 * depends on the English grade of the logged-in user (grades 1-2: 1.15, 3-4: 1.10, 5-6: 1.05,
 * others 1.0), capped at 100. init() reads the grade at the app's start, adjust() after a login.
 */
public class ScoreAdjustUtil {
    private static float factor = 1f;

    public static void init() {
        adjust();
    }

    public static void adjust() {
        int grade = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id;
        if (grade >= 1 && grade <= 2) {
            factor = 1.15f;
        } else if (grade >= 3 && grade <= 4) {
            factor = 1.10f;
        } else if (grade >= 5 && grade <= 6) {
            factor = 1.05f;
        } else {
            factor = 1f;
        }
    }

    /**
     * The eased score of a raw 0-100 score.
     */
    public static float adjustScore(float score) {
        return Math.min(100f, score * factor);
    }

    public enum EvaluationType {
        Emigrated, PracticeSentence, PracticeWord
    }

    /** 0-3 stars of a 0-100 score, from its eased score: 60, 75 and 90 give 1, 2 and 3. */
    public static int getStars(float score, EvaluationType type) {
        float eased = adjustScore(score);
        return eased >= 90 ? 3 : eased >= 75 ? 2 : eased >= 60 ? 1 : 0;
    }

    /** 0 poor, 1 fair (eased 60), 2 good (eased 80). */
    public static int getScoreLevel(float score, EvaluationType type) {
        float eased = adjustScore(score);
        return eased >= 80 ? 2 : eased >= 60 ? 1 : 0;
    }
}
