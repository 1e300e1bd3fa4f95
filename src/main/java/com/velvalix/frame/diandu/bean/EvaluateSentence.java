package com.velvalix.frame.diandu.bean;

import java.util.List;

/**
 * A sentence of a book page to read and be scored on (or, with isTotal, the card of the page's total): the book's
 * audio file and the sentence's range in it (str_date to end_date, in seconds), the text shown and the text
 * evaluated, its score (0 to 100) and the scored words.
 */
public class EvaluateSentence {
    private String s_id;
    private String res_id;
    private String text;
    private String evaluate_text;
    private String file_path;
    private String str_date;
    private String end_date;
    private String score;
    private boolean isTotal;
    private boolean isTotalFinished;
    private int totalScore;
    private long totalProgress;
    private List<EvaluateScoreResult> scoreResults;

    public String getS_id() {
        return s_id;
    }

    public String getRes_id() {
        return res_id;
    }

    public String getText() {
        return text;
    }

    public String getEvaluate_text() {
        return evaluate_text;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getStr_date() {
        return str_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getScore() {
        return score;
    }

    /** The score as a whole number, -1 when it is none. */
    public int getIntScore() {
        try {
            return (int) Math.round(Double.parseDouble(score));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public boolean isTotal() {
        return isTotal;
    }

    public boolean isTotalFinished() {
        return isTotalFinished;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalProgress(long totalProgress) {
        this.totalProgress = totalProgress;
    }

    public List<EvaluateScoreResult> getScoreResults() {
        return scoreResults;
    }
}
