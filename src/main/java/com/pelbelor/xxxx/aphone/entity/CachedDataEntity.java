package com.pelbelor.xxxx.aphone.entity;

/**
 * Data kept on the device as a cache (cleared with the cache).
 */
public class CachedDataEntity {
    public long id;
}
