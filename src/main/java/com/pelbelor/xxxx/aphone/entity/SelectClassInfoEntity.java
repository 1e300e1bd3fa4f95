package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * A chosen class with its school and area, as handed to an H5 page.
 */
public class SelectClassInfoEntity implements Serializable {
    public String provinceName;
    public String provinceCode;
    public String cityName;
    public String cityCode;
    public String areaName;
    public String areaCode;
    public String schoolName;
    public String schoolId;
    public String gradeName;
    public String gradeId;
    public String className;
    public String classId;
    public String classNo;
}
