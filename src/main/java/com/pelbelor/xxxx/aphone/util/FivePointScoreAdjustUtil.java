/*
 * Turns a score into stars at the fixed thresholds 90, 75, 60 and 40 and ignores the evaluation
 * type.
 */
package com.pelbelor.xxxx.aphone.util;

/** Stars (0-4) for a speech score of 0-100. */
public class FivePointScoreAdjustUtil {

    public enum EvaluationType {
        Emigrated
    }

    public static int getStarCount(float score, EvaluationType type) {
        return score >= 90 ? 4 : score >= 75 ? 3 : score >= 60 ? 2 : score >= 40 ? 1 : 0;
    }
}
