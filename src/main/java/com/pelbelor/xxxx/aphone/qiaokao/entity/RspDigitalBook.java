package com.pelbelor.xxxx.aphone.qiaokao.entity;

import com.pelbelor.xxxx.aphone.common.entity.teach.LearnMenuEntity;

import java.util.List;

/**
 * A digital book opened by its code: its name and study models.
 */
public class RspDigitalBook {
    public int book_id;
    public String book_name;
    public List<LearnMenuEntity.Model> model_list;
}
