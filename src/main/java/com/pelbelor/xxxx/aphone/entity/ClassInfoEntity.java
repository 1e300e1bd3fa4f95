package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

/** A class found by number or teacher's phone (request 228). */
public class ClassInfoEntity implements Serializable {
    public int class_id;
    public int class_no;
    public String class_name;
    public String school_name;
    public String teacher_name;
    public List<String> teacher_name_list;
    public String admin_user_name;
    public int student_count;
    public String applay_msg;
}
