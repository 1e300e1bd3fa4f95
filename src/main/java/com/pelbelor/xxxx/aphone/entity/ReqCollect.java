package com.pelbelor.xxxx.aphone.entity;

/** Request 618: status 0 adds the explained video to the favourites, 1 removes it. */
public class ReqCollect {
    public int task_id;
    public int task_video_id;
    public int learning_res_id;
    public String ques_guid;
    public int res_type;
    public int status;
}
