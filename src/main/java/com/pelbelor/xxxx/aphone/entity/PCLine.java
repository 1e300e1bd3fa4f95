/*
 * A plain holder for one sentence's overall, fluency, completeness and pronunciation scores, and
 * the same four scores for each of its words.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.util.List;

/** One evaluated sentence: its score (0-100) and each word's. */
public class PCLine {
    public float score;
    public float fluency;
    public float integrity;
    public float pronunciation;
    public List<Word> words;

    public static class Word {
        public String text;
        public float score;
    public float fluency;
    public float integrity;
    public float pronunciation;
    }
}
