package com.pelbelor.xxxx.aphone.english.entity.outward;

import java.util.List;

/** The result of a period (request 164): the answers' guids, rights and JSON remarks, and the stars. */
public class OutwardQSubmitEntity {
    public int lesson_id;
    public int period_id;
    public List<String> question_guids;
    public List<Integer> if_right;
    public List<String> remark;
    public int star;
}
