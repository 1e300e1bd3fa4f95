package com.pelbelor.xxxx.aphone.english.dao;

import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.dao.UserDatabaseDao;
import com.pelbelor.xxxx.aphone.english.entity.EnglishRecordEntity;

/**
 * The English study records kept on the device.
 */
public class EnglishRecordDao extends UserDatabaseDao<EnglishRecordEntity> {
    private static EnglishRecordDao instance;

    private EnglishRecordDao() {
        super(EnglishRecordEntity.class);
    }

    public static synchronized EnglishRecordDao getInstance() {
        if (instance == null) {
            instance = new EnglishRecordDao();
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
