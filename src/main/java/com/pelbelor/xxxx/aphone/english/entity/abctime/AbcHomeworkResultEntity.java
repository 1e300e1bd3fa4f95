package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

/**
 * A picture book's practice result in a homework (request 415).
 */
public class AbcHomeworkResultEntity implements Serializable {
    /** The score, in hundredths. */
    public int score;
}
