package com.pelbelor.xxxx.aphone.summer.entity;

import java.io.Serializable;

/**
 * A newbie task reward (request 733): status 1 when its coins were just given.
 */
public class NewBieTaskEntity implements Serializable {
    public int status;
    public String task_name;
    public int award_num;
}
