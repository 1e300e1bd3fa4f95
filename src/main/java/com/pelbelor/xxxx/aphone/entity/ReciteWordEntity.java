package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * A word to recite or dictate, with the unit it belongs to and the user's state of it.
 */
public class ReciteWordEntity implements Serializable {
    public int id;
    public int material_id;
    public String english_text;
    public String chinese_text;
    public String audio_url;
    public String cn_word_audio_url;
    public String image_url;
    public String phonetic_en;
    public String phonetic_en_url;
    public String phonetic_am;
    public String phonetic_am_url;
    public int catalog_id;
    public String catalog_en_text;
    public int grade;
    public int volume;
    public int word_count;
    /**
     * 1 when the user collected the word.
     */
    public int if_collect;
    public int if_in_glossary;
    public int if_importance;
    /**
     * 0 not learnt yet.
     */
    public int learning_status;
    public boolean isSelect;
    public boolean isNeedCommitStudy;
    public boolean isFromCollect;
    public java.util.List<com.pelbelor.xxxx.aphone.english.entity.recite.WordMeaningEntity> en_word_meaning_en_list;
}
