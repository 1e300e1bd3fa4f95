/*
 * Hands out one lazily created shared accessor for the LocalRecordEntity table, whose deleteAll,
 * inherited from ClearableDao, prints a database error instead of throwing it.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.pelbelor.xxxx.aphone.entity.LocalRecordEntity;

/**
 * The study records kept on the device.
 */
public class LocalRecordDao extends ClearableDao<LocalRecordEntity> {
    private static LocalRecordDao instance;

    private LocalRecordDao() {
        super(LocalRecordEntity.class);
    }

    public static synchronized LocalRecordDao getInstance() {
        if (instance == null) {
            instance = new LocalRecordDao();
        }
        return instance;
    }
}
