package com.pelbelor.xxxx.aphone.entity;

/**
 * One row of the dictionary's search results: its type (1 English, 2 Chinese), the word, its
 * short meaning and its picture.
 */
public class SearchResultEntity {
    public int type;
    public String title;
    public String content;
    public String image;
}
