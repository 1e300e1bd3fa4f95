package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/** The answer of a study time report: the seconds recorded for the resource. */
public class HomeworkInfoEntity implements Serializable {
    public long spend_time;
}
