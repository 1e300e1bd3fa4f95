package com.pelbelor.xxxx.aphone.entity;

/**
 * A study record kept on the device (cleared with the cache).
 */
public class LocalRecordEntity {
    public long id;
}
