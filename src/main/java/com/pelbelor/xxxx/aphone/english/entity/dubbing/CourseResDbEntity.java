package com.pelbelor.xxxx.aphone.english.entity.dubbing;

/** A dubbing material's progress kept on the device (how many of its sentences are dubbed). */
public class CourseResDbEntity {
    public int id;
    public String title;
    public String image_url;
    public int degree;
    public int join_num;
    public int play_num;
    public int total_num;
    public int done_num;
    public int catalog_id;
    public int material_id;
}
