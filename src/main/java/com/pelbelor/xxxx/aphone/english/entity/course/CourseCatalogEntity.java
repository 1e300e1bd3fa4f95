package com.pelbelor.xxxx.aphone.english.entity.course;

import java.io.Serializable;

/** A unit of an English course: its id, English and Chinese titles, cover, play count, and whether it is free (lock 1) or in which periods. */
public class CourseCatalogEntity implements Serializable {
    public int catalog_id;
    public String catalog_en_text;
    public int lock;
    public String period;
    public String catalog_zh_text;
    public String image_url;
    public int play_count;
}
