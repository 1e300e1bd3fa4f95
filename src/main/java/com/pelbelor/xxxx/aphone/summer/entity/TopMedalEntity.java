package com.pelbelor.xxxx.aphone.summer.entity;

import java.util.List;

/**
 * A pupil's medal wall (request 724): the medals shown and how many there are in all.
 */
public class TopMedalEntity {
    public List<MedalEntity> medal_list;
    public int total_num;
}
