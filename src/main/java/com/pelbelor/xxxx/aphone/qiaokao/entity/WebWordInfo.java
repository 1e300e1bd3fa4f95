package com.pelbelor.xxxx.aphone.qiaokao.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An English word as an H5 word page hands it over; checked is the list's choice.
 */
public class WebWordInfo implements Serializable {
    public int id;
    public String english_text;
    public String audio_url;
    public String image_url;
    public String phonetic_en;
    public String phonetic_en_url;
    public String phonetic_am;
    public String phonetic_am_url;
    public int if_collection;
    public List<EnWordMeaningEnListBean> en_word_meaning_en_list;
    public boolean checked;

    public static class EnWordMeaningEnListBean implements Serializable {
        public String meaning;
    }
}
