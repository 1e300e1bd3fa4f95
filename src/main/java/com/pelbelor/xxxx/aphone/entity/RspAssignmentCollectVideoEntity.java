package com.pelbelor.xxxx.aphone.entity;

/**
 * A video of a homework resource that the user added to the favourites (request 620).
 */
public class RspAssignmentCollectVideoEntity {
    public int task_video_id;
    public String video_name;
}
