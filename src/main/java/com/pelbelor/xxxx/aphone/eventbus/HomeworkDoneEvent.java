package com.pelbelor.xxxx.aphone.eventbus;

import java.io.Serializable;

/** A homework was finished: its type, how much of it was done, the gold won, the right rate and time spent. */
public class HomeworkDoneEvent implements Serializable {
    public int type;
    public int finish_percent;
    public int gold;
    public int right_percent;
    public int cose_time;
}
