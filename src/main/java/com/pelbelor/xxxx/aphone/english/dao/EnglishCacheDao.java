package com.pelbelor.xxxx.aphone.english.dao;

import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.dao.UserDatabaseDao;
import com.pelbelor.xxxx.aphone.english.entity.EnglishCacheEntity;

/**
 * The English data kept on the device as a cache.
 */
public class EnglishCacheDao extends UserDatabaseDao<EnglishCacheEntity> {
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

    @Override
    public void deleteAll() {
        try {
            super.deleteAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
