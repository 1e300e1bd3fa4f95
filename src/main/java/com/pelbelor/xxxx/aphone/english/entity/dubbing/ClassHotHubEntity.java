package com.pelbelor.xxxx.aphone.english.entity.dubbing;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;

import java.io.Serializable;
import java.util.List;

/** The class's dubbings: per catalog, the classmates' avatars who dubbed it and how many did. */
public class ClassHotHubEntity implements Serializable {
    public List<CourseCatalogListBean> course_catalog_list;

    public static class CourseCatalogListBean implements Serializable {
        public CourseCatalogEntity course_catalog_resp_en;
        public List<String> classmates;
        public int finish_count;
    }
}
