package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Params of request 808: save the grade for these subjects.
 */
public class ReqSaveGradeEntity implements Serializable {
    public List<Integer> subject_id_list;
    public int grade_id;
    public int volume;
    public int need_change;
}
