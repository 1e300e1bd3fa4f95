package com.pelbelor.xxxx.aphone.entity;

import com.pelbelor.xxxx.aphone.common.entity.words.ReqCollection;

import java.io.Serializable;

/**
 * Which explained video to play (task_video_id in its template) and how to collect it.
 */
public class ReqVideoPlay implements Serializable {
    public int task_video_id;
    public int template;
    public int task_id;
    public int subject_id;
    public ReqCollection reqCollection;
}
