package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.entity.StoredItemEntity;

/**
 * The items kept on the device.
 */
public class StoredItemDao extends UserDatabaseDao<StoredItemEntity> {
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

    @Override
    public void deleteAll() {
        try {
            super.deleteAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
