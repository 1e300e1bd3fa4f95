package com.pelbelor.xxxx.aphone.english.entity;

/**
 * An English study record kept on the device (cleared with the cache).
 */
public class EnglishRecordEntity {
    public long id;
}
