package com.pelbelor.xxxx.aphone.qiaokao.entity;

/**
 * A scanned book code ("smartqj:" and its JSON): the digital book, its format and the question.
 */
public class QREntity {
    public int book_id;
    public int format;
    public int qid;
}
