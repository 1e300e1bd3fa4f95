package com.pelbelor.recite_article_lib.entity;

import java.io.Serializable;

/** A sentence of a paragraph and its original audio. */
public class SentenceEntity implements Serializable {
    public String content;
    public String audio_url;
    public int type;
    public int sort;
}
