package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The latest app version: where to get it, its md5, whether the update is forced
 * (force_update 1), and what changed.
 */
public class ApkVersionInfoEntity implements Serializable {
    public int version_code;
    public String version_name;
    public String app_url;
    public String md5;
    public int force_update;
    public List<ContentDetail> content_detail;

    /**
     * One change: a title and its explanation.
     */
    public static class ContentDetail implements Serializable {
        public String title;
        public String tip_content;
    }
}
