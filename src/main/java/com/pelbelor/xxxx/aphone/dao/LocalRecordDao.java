package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.entity.LocalRecordEntity;

/**
 * The study records kept on the device.
 */
public class LocalRecordDao extends UserDatabaseDao<LocalRecordEntity> {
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

    @Override
    public void deleteAll() {
        try {
            super.deleteAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
