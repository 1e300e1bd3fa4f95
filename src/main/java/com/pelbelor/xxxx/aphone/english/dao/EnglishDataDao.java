/*
 * Gives one shared access object for English study data records, created lazily; getInstance is
 * synchronized so two threads calling it first still get the same instance.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import com.pelbelor.xxxx.aphone.dao.ClearableDao;
import com.pelbelor.xxxx.aphone.english.entity.EnglishDataEntity;

/**
 * The English study data kept on the device.
 */
public class EnglishDataDao extends ClearableDao<EnglishDataEntity> {
    private static EnglishDataDao instance;

    private EnglishDataDao() {
        super(EnglishDataEntity.class);
    }

    public static synchronized EnglishDataDao getInstance() {
        if (instance == null) {
            instance = new EnglishDataDao();
        }
        return instance;
    }
}
