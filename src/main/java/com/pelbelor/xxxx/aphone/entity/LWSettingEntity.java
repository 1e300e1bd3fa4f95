package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/** A dictation's settings: the interval between words (Long.MAX_VALUE: by hand), plays per word, order (2 shuffled). */
public class LWSettingEntity implements Serializable {
    public long interval;
    public int repeat_count;
    public int play_order;

    public LWSettingEntity(long interval, int repeatCount, int playOrder) {
        this.interval = interval;
        this.repeat_count = repeatCount;
        this.play_order = playOrder;
    }
}
