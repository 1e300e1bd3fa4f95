package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.entity.SearchHistoryEntity;

import java.util.List;

/** The dictionary words the user opened, newest first; a word is kept once a type. */
public class SearchHistoryDao extends UserDatabaseDao<SearchHistoryEntity> {
    private static SearchHistoryDao instance;

    private SearchHistoryDao() {
        super(SearchHistoryEntity.class);
    }

    public static synchronized SearchHistoryDao getInstance() {
        if (instance == null) {
            instance = new SearchHistoryDao();
        }
        return instance;
    }

    public List<SearchHistoryEntity> findAll() {
        try {
            return findAll(Selector.from(classT).orderBy("add_time", true));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Stores the word as the newest of its type, in place of an earlier row of the same word. */
    @Override
    public void saveOrUpdate(Object entity) {
        SearchHistoryEntity history = (SearchHistoryEntity) entity;
        try {
            delete(WhereBuilder.b("type", "=", history.type).and("title", "=", history.title));
            super.saveOrUpdate(history);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll(List<SearchHistoryEntity> entities) {
        try {
            super.deleteAll(entities);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
