package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * The wrong-question book.
 */
public class RspWrongBookEntity implements Serializable {

    /**
     * A review paper made of wrong questions.
     */
    public static class ReviewPaper implements Serializable {
        public int paper_id;
        public String paper_name;
    }
}
