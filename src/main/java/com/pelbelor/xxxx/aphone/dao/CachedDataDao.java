package com.pelbelor.xxxx.aphone.dao;

import com.pelbelor.xxxx.aphone.entity.CachedDataEntity;

/**
 * The data the app keeps on the device as a cache.
 */
public class CachedDataDao extends ClearableDao<CachedDataEntity> {
    private static CachedDataDao instance;

    private CachedDataDao() {
        super(CachedDataEntity.class);
    }

    public static synchronized CachedDataDao getInstance() {
        if (instance == null) {
            instance = new CachedDataDao();
        }
        return instance;
    }
}
