package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

/**
 * What the home float button tells (request 485): details lists the kinds in order (1 homework,
 * 2 sign-in, 3 activity).
 */
public class HomeNewsConfigEntity implements Serializable {
    public List<Integer> details;
    public int homework_count;
    public int if_sign;
    public int sign_time;
    public String activity_name;
}
