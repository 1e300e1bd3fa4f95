package com.pelbelor.xxxx.aphone.english.entity.dubbing;

/**
 * A pupil's dub (request 212).
 */
public class UserDubRecordEntity {
    public int dub_id;
    public String title;
    public String create_time;
}
