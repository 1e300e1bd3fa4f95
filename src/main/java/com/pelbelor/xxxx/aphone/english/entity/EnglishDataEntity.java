package com.pelbelor.xxxx.aphone.english.entity;

/**
 * English study data kept on the device (cleared with the cache).
 */
public class EnglishDataEntity {
    public long id;
}
