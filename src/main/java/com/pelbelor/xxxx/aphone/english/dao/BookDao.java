package com.pelbelor.xxxx.aphone.english.dao;

import com.pelbelor.xxxx.aphone.dao.ClearableDao;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;

/**
 * The picture books kept on the device.
 */
public class BookDao extends ClearableDao<ZHLTimeBookEntity> {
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
}
