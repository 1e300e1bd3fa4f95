package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;

/** A checkpoint (关卡) of a word book: its words are written in one go; study_status 0 not open yet, 1 in progress, 2 done; score in percent. */
public class ChineseWordCheckpoint implements Serializable {
    public String id;
    public String name;
    public int score;
    public int study_status;
    public int lock;
    public String period;
    public int sort;
}
