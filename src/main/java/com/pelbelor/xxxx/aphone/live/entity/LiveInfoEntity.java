package com.pelbelor.xxxx.aphone.live.entity;

import com.pelbelor.xxxx.aphone.entity.RspLiveEntity;

/**
 * A live class as the list and request 671 read it: the list's fields, its teacher and its room.
 * live_status 4: cancelled.
 */
public class LiveInfoEntity extends RspLiveEntity {
    public String teacher_name;
}
