package com.pelbelor.xxxx.aphone.english.entity.course;

import java.io.Serializable;

/**
 * One material of a course resource (CourseResourceEntity.content).
 */
public class MaterialEntity implements Serializable {
    public int material_id;
    public String material_title;
    public int lesson_id;
    public int video_id;
    public String video_url;
    public int audio_id;
    public String audio_url;
    public String image_url;
    public int read_count;
    public int degree;
    public int play_times;
    public String cn_word_audio_url;
    public String srt_url;
    /** A Chinese text of the material (recite and listen modules). */
    public com.pelbelor.recite_article_lib.entity.CnContentResourceBean cn_content_resource;
    /** A Chinese word of the material: the word and its pinyin. */
    public String cn_word_name;
    public String cn_word_pron;
}
