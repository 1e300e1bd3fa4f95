package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * An H5 page's audio command: actionType 1 play url, 2 pause, 3 stop, 4 resume, 5 seek to time
 * (seconds); the callbacks are the page's function names.
 */
public class AudioWebEntity implements Serializable {
    public int actionType;
    public String url;
    public float time;
    public String playTimeCallback;
    public String playStopCallback;
    public String playFinishedCallback;
}
