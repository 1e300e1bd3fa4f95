package com.pelbelor.xxxx.aphone.english.dao;

import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.dao.UserDatabaseDao;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;

/**
 * The picture books kept on the device.
 */
public class BookDao extends UserDatabaseDao<ZHLTimeBookEntity> {
    private static BookDao instance;

    private BookDao() {
        super(ZHLTimeBookEntity.class);
    }

    public static synchronized BookDao getInstance() {
        if (instance == null) {
            instance = new BookDao();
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
