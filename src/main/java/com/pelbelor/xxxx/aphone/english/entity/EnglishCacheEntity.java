package com.pelbelor.xxxx.aphone.english.entity;

/**
 * English data kept on the device as a cache (cleared with the cache).
 */
public class EnglishCacheEntity {
    public long id;
}
