/*
 * Gives one shared access object for English study records, built on the first getInstance call;
 * the synchronized getter keeps concurrent first callers from creating two instances.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import com.pelbelor.xxxx.aphone.dao.ClearableDao;
import com.pelbelor.xxxx.aphone.english.entity.EnglishRecordEntity;

/**
 * The English study records kept on the device.
 */
public class EnglishRecordDao extends ClearableDao<EnglishRecordEntity> {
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
}
