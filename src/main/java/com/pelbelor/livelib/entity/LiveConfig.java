package com.pelbelor.livelib.entity;

/**
 * A live board's room: the RTC room and its token, the BOS object holding its strokes, and whether
 * this user speaks (sends strokes). serverTime (seconds) was read at elapsedRealtime.
 */
public class LiveConfig {
    public String roomName;
    public boolean isSpeaker;
    public String objKey;
    public String rtcToken;
    public long liveId;
    public long serverTime;
    public long elapsedRealtime;
}
