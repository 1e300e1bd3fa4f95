package com.pelbelor.xxxx.aphone.chinese.entity;

/** The user's last opened section of a catalogue column (request 463); resource_id 0 or no log: none yet. */
public class RspChineseStudyLog {
    public int resource_id;
}
