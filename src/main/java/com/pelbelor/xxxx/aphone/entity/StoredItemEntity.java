package com.pelbelor.xxxx.aphone.entity;

/**
 * An item kept on the device (cleared with the cache).
 */
public class StoredItemEntity {
    public long id;
}
