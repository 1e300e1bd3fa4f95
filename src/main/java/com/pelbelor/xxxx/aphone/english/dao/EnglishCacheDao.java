/*
 * Gives one shared access object for English cache records, built on the first getInstance call;
 * the synchronized getter keeps two threads from each building one.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import com.pelbelor.xxxx.aphone.dao.ClearableDao;
import com.pelbelor.xxxx.aphone.english.entity.EnglishCacheEntity;

/**
 * The English data kept on the device as a cache.
 */
public class EnglishCacheDao extends ClearableDao<EnglishCacheEntity> {
    private static EnglishCacheDao instance;

    private EnglishCacheDao() {
        super(EnglishCacheEntity.class);
    }

    public static synchronized EnglishCacheDao getInstance() {
        if (instance == null) {
            instance = new EnglishCacheDao();
        }
        return instance;
    }
}
