package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.exception.DbException;

/**
 * A table that the settings' "clear cache" empties: deleteAll reports a database error instead
 * of throwing it, as BookDownloadInfoDao's does.
 */
public class ClearableDao<T> extends UserDatabaseDao<T> {

    public ClearableDao(Class<T> type) {
        super(type);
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
