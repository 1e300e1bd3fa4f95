package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

/**
 * A section's result of a homework picture book (request 309): type 1 read, 2 practice, 3 quiz,
 * 4 word PK, 5 sentence PK.
 */
public class ABCTimeBookResultEntity implements Serializable {
    public int type;
    public int score;
    public long record_id;
}
