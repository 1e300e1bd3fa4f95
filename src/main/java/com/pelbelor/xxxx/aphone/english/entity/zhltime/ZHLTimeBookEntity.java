package com.pelbelor.xxxx.aphone.english.entity.zhltime;

/**
 * A picture book of the ZHL time library kept on the device.
 */
public class ZHLTimeBookEntity {
    public long id;
}
