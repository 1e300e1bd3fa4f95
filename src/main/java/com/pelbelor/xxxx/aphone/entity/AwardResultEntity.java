package com.pelbelor.xxxx.aphone.entity;

/**
 * Answer of a gold reward (GetRewardUtil): the gold just awarded and the user's new total, both in
 * hundredths of a 智慧币.
 */
public class AwardResultEntity {
    public int gold;
    public int total_gold;
}
