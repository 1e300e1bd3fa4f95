package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/** A knowledge point's video before its exercise: the catalog, its video and whether it was watched. */
public class QuestionReadyEntity implements Serializable {
    public long catalog_id;
    public String catalog_zh_text;
    public int course_type;
    public int standard_score;
    public int video_played;
    public String video_url;
    public String video_image_url;
    public int module_id;
}
