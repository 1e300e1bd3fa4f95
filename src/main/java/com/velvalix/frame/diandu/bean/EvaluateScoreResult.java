package com.velvalix.frame.diandu.bean;

/**
 * One evaluated word: its text, where it starts in the shown sentence, and its score (0 to 5).
 */
public class EvaluateScoreResult {
    private String word;
    private int startIndex;
    private double score;

    public EvaluateScoreResult(String word, int startIndex, double score) {
        this.word = word;
        this.startIndex = startIndex;
        this.score = score;
    }

    public String getWord() {
        return word;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public double getScore() {
        return score;
    }
}
