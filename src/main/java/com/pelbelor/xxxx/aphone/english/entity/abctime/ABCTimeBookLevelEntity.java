package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

/**
 * A picture-book membership of the user: its level (cat_id, 1000 is every level) and its expiry
 * in seconds.
 */
public class ABCTimeBookLevelEntity implements Serializable {
    public int cat_id;
    public long expire_time;
}
