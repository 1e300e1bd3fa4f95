/*
 * Hands out one lazily created shared accessor for the StoredItemEntity table, whose deleteAll,
 * from ClearableDao, prints a database error instead of throwing it.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.pelbelor.xxxx.aphone.entity.StoredItemEntity;

/**
 * The items kept on the device.
 */
public class StoredItemDao extends ClearableDao<StoredItemEntity> {
    private static StoredItemDao instance;

    private StoredItemDao() {
        super(StoredItemEntity.class);
    }

    public static synchronized StoredItemDao getInstance() {
        if (instance == null) {
            instance = new StoredItemDao();
        }
        return instance;
    }
}
