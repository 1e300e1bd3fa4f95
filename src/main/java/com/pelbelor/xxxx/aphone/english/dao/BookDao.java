/*
 * Reads and writes ZHL picture book records in a local table through one shared instance created
 * on first request. findById matches the id column in the table of the class given to the base,
 * and save inserts or updates. On a database error the trace is printed, after which findById
 * returns null and save does nothing further.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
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

    /** The kept book of that id, or null. */
    public ZHLTimeBookEntity findById(long id) {
        try {
            return findFirst(Selector.from(classT).where("id", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void save(ZHLTimeBookEntity book) {
        try {
            saveOrUpdate(book);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
