package com.pelbelor.xxxx.aphone.english.entity.outward;

import java.io.Serializable;

/** An outward (课外) period of a lesson and the stars the user has for it. */
public class OutwardPeriodEntity implements Serializable {
    public int lesson_id;
    public int period_id;
    public int star;
}
