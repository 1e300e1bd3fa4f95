package com.pelbelor.xxxx.aphone.chinese.entity;

import java.util.List;

/** A Chinese book's catalogue (request 433): its units, and the header's image, read count and saying. */
public class RspFamousReading {
    public List<FamousReadingLevle1Item> unit_list;
    public String back_image_url;
    public int read_num;
    /** A saying and its author, joined by "--". */
    public String sentence;
}
