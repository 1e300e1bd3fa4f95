package com.pelbelor.xxxx.aphone.english.entity.ai;

import java.io.Serializable;
import java.util.List;

/**
 * One matched question of an AI record: its support type, where it is on the photo and its answers.
 */
public class MatchResultEntity implements Serializable {
    public int support_type;
    public String invalid_type_hint;
    public int display_type;
    public float[] boundary;
    public List<Object> miss_list;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String content;
        public int option_id;
        public int change_status;
        public int change_correct;
        public int correct;
        public int error_feedback;
        public String ori_answer;
        public float[] bbox_4;
    }
}
