package com.pelbelor.xxxx.aphone.personal.entity;

/**
 * The params of request 754: the area, the keyword and the page of the schools asked for.
 */
public class ReqSchoolInfoEntity {
    public String province_name;
    public String city_name;
    public String area_name;
    public String key_word;
    public int branch_type;
    public int subject_id;
    public int page_no;
}
