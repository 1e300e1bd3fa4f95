package com.pelbelor.xxxx.aphone.summer.entity;

/**
 * A user's read-aloud of an article of a reading book (request 713).
 */
public class ReadingBookResultEntity {
    public int id;
    public String nick_name;
    public String article_name;
    public String audio_url;
}
