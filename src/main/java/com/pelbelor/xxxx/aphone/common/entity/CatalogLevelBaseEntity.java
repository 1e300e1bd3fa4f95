/*
 * A Serializable holder, so it can be put into an Intent or Bundle. Its fields are private and
 * have only getters; this class never writes them, so their values come from whatever fills the
 * object.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/** A catalog level of a course with its knowledge video. */
public class CatalogLevelBaseEntity implements Serializable {
    private long catalog_id;
    private String catalog_zh_text;
    private int course_type;
    private int standard_score;
    private int video_played;
    private String video_url;
    private String video_image_url;
    private int module_id;

    public long getCatalog_id() {
        return catalog_id;
    }

    public String getCatalog_zh_text() {
        return catalog_zh_text;
    }

    public int getCourse_type() {
        return course_type;
    }

    public int getStandard_score() {
        return standard_score;
    }

    public int getVideo_played() {
        return video_played;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_image_url() {
        return video_image_url;
    }

    public int getModule_id() {
        return module_id;
    }
}
