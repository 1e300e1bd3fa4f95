package com.pelbelor.xxxx.aphone.common.entity;

import java.util.ArrayList;

/** Request 680's answer: a category's recommended resource, the newest entries and the count of its list. */
public class RecommendResourceEntity {
    public AudioListEntity recommend_resource;
    public ArrayList<AudioListEntity> new_recommend_list;
    public int total_count;

    public AudioListEntity getRecommendResource() {
        return recommend_resource;
    }

    public ArrayList<AudioListEntity> getNew_recommend_list() {
        return new_recommend_list;
    }

    public int getTotal_count() {
        return total_count;
    }
}
