package com.pelbelor.xxxx.aphone.english.entity.outward;

import java.io.Serializable;
import java.util.List;

/** A group of a period: its words, its knowledge tip and its question guids. */
public class OutwardPeriodGroupEntity implements Serializable {
    public int group_id;
    public int[] word_id;
    public String knowledge;
    public List<String> guid_list;
}
