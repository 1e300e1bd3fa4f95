package com.pelbelor.xxxx.aphone.common.entity;

/**
 * A coaching book's answers (request 775): empty content when it has none.
 */
public class AnswerEntity {
    public String content;
}
