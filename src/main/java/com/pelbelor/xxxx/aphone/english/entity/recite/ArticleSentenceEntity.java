package com.pelbelor.xxxx.aphone.english.entity.recite;

import java.io.Serializable;

/**
 * A sentence of a text with the pupil's last recording of it; tip is its "n/total" label, last_score
 * its score times 100 (-1 before a recording), last_yun_json the evaluation, isSelect the row being read.
 */
public class ArticleSentenceEntity implements Serializable {
    public String english_text;
    public String last_audio_url;
    public String tip;
    public String chinese_text;
    public String standard_audio_url;
    public String show_word;
    public String last_yun_json;
    public int last_score;
    public int starCount;
    public boolean isSelect;
}
