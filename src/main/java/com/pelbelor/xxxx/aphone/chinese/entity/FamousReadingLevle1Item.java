package com.pelbelor.xxxx.aphone.chinese.entity;

import java.util.List;

/** A unit of a Chinese book's catalogue with its sections. */
public class FamousReadingLevle1Item {
    public int unit_id;
    public int unit_mid;
    public String unit_name;
    public int unit_num;
    public List<FamousReadingLevle2Item> section_list;
}
