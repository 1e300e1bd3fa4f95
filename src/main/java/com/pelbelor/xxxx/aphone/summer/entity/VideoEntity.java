/*
 * Data holder for a parsed video catalogue: a list of modules, each with its id, title, source id,
 * video url and image url.
 */
package com.pelbelor.xxxx.aphone.summer.entity;

import java.util.List;

/**
 * A video catalogue (request 695) with its videos.
 */
public class VideoEntity {
    public List<CatalogModuleListBean> catalog_module_list;

    public static class CatalogModuleListBean {
        public int catalog_module_id;
        public String catalog_module_title;
        public int source_id;
        public String video_url;
        public String image_url;
    }
}
