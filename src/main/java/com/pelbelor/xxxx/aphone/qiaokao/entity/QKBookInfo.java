package com.pelbelor.xxxx.aphone.qiaokao.entity;

/**
 * A book of the shelf or the recommendations; material_source 1 is a digital book.
 */
public class QKBookInfo {
    public int id;
    public String name;
    public String cover_img_url;
    public String grade_name;
    public String term_name;
    public int material_source;
}
