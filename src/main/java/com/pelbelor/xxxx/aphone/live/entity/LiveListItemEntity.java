package com.pelbelor.xxxx.aphone.live.entity;

import java.io.Serializable;

/**
 * A live class of the live list (request 757). live_status: 1 on air, 2 coming; times in seconds.
 */
public class LiveListItemEntity implements Serializable {
    public int id;
    public String title;
    public int live_status;
    public int start_time;
    public int end_time;
    public int live_watch_count;
}
