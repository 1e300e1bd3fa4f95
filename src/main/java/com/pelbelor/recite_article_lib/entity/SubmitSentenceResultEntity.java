package com.pelbelor.recite_article_lib.entity;

/** What storing a recited text's result (521) answers: the stored result's id. */
public class SubmitSentenceResultEntity {
    public int result_id;
}
