package com.pelbelor.xxxx.aphone.math.entity;

import java.io.Serializable;

/** Which done mental-arithmetic homework item's result to show. */
public class MouthHomeworkResultReq implements Serializable {
    public int catalog_id;
    public int homework_id;
    public int homework_item_type;
    public int student_id;
    public int subject_id;
}
