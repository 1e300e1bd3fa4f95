package com.pelbelor.xxxx.aphone.entity;

/**
 * A record of a live class watched (request 513): type 1 the class ended.
 */
public class ReqLive {
    public long live_id;
    public int type;
}
