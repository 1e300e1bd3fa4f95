package com.pelbelor.xxxx.aphone.common.entity;

/**
 * A function module of a coaching book's detail (its id and name from 771's module lists).
 */
public class TeachingAssFunctionModuleEntity {
    public int module_id;
    public String module_name;
}
