package com.pelbelor.xxxx.aphone.english.dao;

import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.dao.UserDatabaseDao;
import com.pelbelor.xxxx.aphone.english.entity.EnglishDataEntity;

/**
 * The English study data kept on the device.
 */
public class EnglishDataDao extends UserDatabaseDao<EnglishDataEntity> {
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

    @Override
    public void deleteAll() {
        try {
            super.deleteAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
