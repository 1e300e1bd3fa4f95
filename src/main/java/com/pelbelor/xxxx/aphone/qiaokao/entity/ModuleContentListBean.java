package com.pelbelor.xxxx.aphone.qiaokao.entity;

import java.io.Serializable;

/**
 * An entry of a home module: a tap follows jump_op (JSON of a JumpOpEntity); an entry whose type
 * is not 2 passes PeriodChecker first (lock, period).
 */
public class ModuleContentListBean implements Serializable {
    public int id;
    public int type;
    public String title;
    public String icon_image_url;
    public String jump_op;
    public String from_course_jump_op;
    public int lock;
    public String period;
    public int subject_id;
    public int resource_id;
    public String guid;
}
