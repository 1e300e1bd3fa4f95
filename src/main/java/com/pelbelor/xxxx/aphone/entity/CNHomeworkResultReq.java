package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/** Asks for a student's handed-in answers of a Chinese homework item. */
public class CNHomeworkResultReq implements Serializable {
    public int catalog_id;
    public long homework_id;
    public int homework_item_type;
    public long student_id;
    public int subject_id;
}
