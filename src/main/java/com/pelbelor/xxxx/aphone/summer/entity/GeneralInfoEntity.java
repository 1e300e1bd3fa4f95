package com.pelbelor.xxxx.aphone.summer.entity;

/**
 * A pupil's space profile (request 706).
 */
public class GeneralInfoEntity {
    public long background_img_id;
    public String background_url;
    /** 1: others see the study feed, 0: it is private. */
    public int others_visible;
    public String real_name;
    public String province;
    public String city;
    public String avatar;
    public int if_member;
    public int study_days;
    public int punch_days;
    public int praise_count;
    public int star_count;
    public int has_dub_record;
}
