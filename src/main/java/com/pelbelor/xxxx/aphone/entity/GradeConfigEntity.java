package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * The grade prompt (request 807): need_alert 1 asks the user to confirm the grade.
 */
public class GradeConfigEntity implements Serializable {
    public int need_alert;
    public int grade_id;
    public int volume;
}
