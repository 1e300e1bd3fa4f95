package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/** A grade volume of the textbook choice (request 608). */
public class HywGradeVolumeEntity implements Serializable {
    public int grade_id;
    public int volume;
}
