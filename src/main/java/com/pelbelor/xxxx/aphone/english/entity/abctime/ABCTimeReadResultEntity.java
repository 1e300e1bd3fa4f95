package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.List;

/**
 * A picture book's read result (request 308): a result per sentence, each with its page.
 */
public class ABCTimeReadResultEntity implements Serializable {
    /** The score, in hundredths. */
    public int score;
    public List<SentenceResult> sentence_result;

    public static class SentenceResult implements Serializable {
        public int page_no;
    }
}
