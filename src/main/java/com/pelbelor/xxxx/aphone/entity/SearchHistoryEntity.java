package com.pelbelor.xxxx.aphone.entity;

/**
 * A dictionary word the user opened (SearchHistoryDao): its type (1 English, 2 Chinese), the word
 * and its row's text, and when it was opened.
 */
public class SearchHistoryEntity {
    public long id;
    public long add_time;
    public int type;
    public String title;
    public String content;
}
