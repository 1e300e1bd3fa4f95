package com.pelbelor.xxxx.aphone.chinese.entity;

import java.util.List;

/** A Chinese book's catalogue (request 433): its units. */
public class RspFamousReading {
    public List<FamousReadingLevle1Item> unit_list;
}
