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
}
