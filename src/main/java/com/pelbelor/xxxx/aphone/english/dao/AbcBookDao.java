/*
 * Keeps ABC picture book records in a local database table through one shared instance created on
 * first request. getBook looks a record up by its id column, and saveBook inserts or replaces it.
 * Database errors are printed and swallowed, so a failed lookup returns null like a missing book,
 * and a failed save is silent.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.dao.ClearableDao;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;

/**
 * The ABC picture books kept on the device (the details of request 410).
 */
public class AbcBookDao extends ClearableDao<ABCTimeBookEntity> {
    private static AbcBookDao instance;

    private AbcBookDao() {
        super(ABCTimeBookEntity.class);
    }

    public static synchronized AbcBookDao getInstance() {
        if (instance == null) {
            instance = new AbcBookDao();
        }
        return instance;
    }

    /** The cached book, or null. */
    public ABCTimeBookEntity getBook(long id) {
        try {
            return findFirst(Selector.from(ABCTimeBookEntity.class).where("id", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveBook(ABCTimeBookEntity book) {
        try {
            saveOrUpdate(book);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
