package com.pelbelor.xxxx.aphone.math.entity;

/** The gold a first viewing earned today (request 442). */
public class TodayGoldEntity {
    public int gold;
}
