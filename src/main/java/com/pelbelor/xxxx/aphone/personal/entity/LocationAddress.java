package com.pelbelor.xxxx.aphone.personal.entity;

/**
 * The place the schools are listed for: province, city and area (district) names.
 */
public class LocationAddress {
    public String provinceName;
    public String cityName;
    public String areaName;
}
