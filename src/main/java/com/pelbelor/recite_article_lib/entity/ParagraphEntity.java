package com.pelbelor.recite_article_lib.entity;

import java.io.Serializable;
import java.util.List;

/** A paragraph of a text: its content, its sentences and the hints shown while it is recited (show_content). */
public class ParagraphEntity implements Serializable {
    public String content;
    public List<SentenceEntity> sentence_list;
    public List<String> show_content;
    public String audio_url;
    public int type;
    public int sort;
}
