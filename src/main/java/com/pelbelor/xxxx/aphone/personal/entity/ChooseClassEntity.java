package com.pelbelor.xxxx.aphone.personal.entity;

import java.io.Serializable;

/**
 * One level of a class choice: province, city, area, school, grade or class, in that order.
 */
public class ChooseClassEntity implements Serializable {
    public long id;
    public String name;
    public String code;
}
