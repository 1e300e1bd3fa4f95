package com.pelbelor.xxxx.aphone.summer.entity;

/** A reading article's audio (request 729): its title, audio url and length in seconds. */
public class ArticleInfoEntity {
    public String title;
    public String audio_url;
    public int audio_time;
}
