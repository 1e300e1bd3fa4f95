/*
 * Serves BookPageDataEntity rows through one lazily created shared instance. findByPageId queries
 * one page's rows by page_id, and findByPages runs that query once per page and joins the results
 * in page order. Errors from queries reach the caller, while batch saves only print theirs.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The click areas of book pages, linked to their page through page_id.
 */
public class BookPageDataDao extends UserDatabaseDao<BookPageDataEntity> {
    private static BookPageDataDao instance;

    private BookPageDataDao() {
        super(BookPageDataEntity.class);
    }

    /**
     * Creates the one instance on the first call. It is synchronized so that concurrent first
     * calls build only one instance.
     */
    public static synchronized BookPageDataDao getInstance() {
        if (instance == null) {
            instance = new BookPageDataDao();
        }
        return instance;
    }

    public List<BookPageDataEntity> findByPageId(int pageId) throws DbException {
        return findAll(Selector.from(classT).where("page_id", "=", pageId));
    }

    /** The click areas of all the pages. */
    public List<BookPageDataEntity> findByPages(List<BookPageEntity> pages) throws DbException {
        List<BookPageDataEntity> list = new ArrayList<>();
        for (BookPageEntity page : pages) {
            // Runs one query per page; if any query throws, the exception leaves the loop and the
            // rows gathered so far are dropped.
            List<BookPageDataEntity> data = findByPageId(page.id);
            if (data != null) {
                list.addAll(data);
            }
        }
        return list;
    }

    /** Errors are only printed, as BookPageDao's saveOrUpdateAll does. */
    @Override
    public void saveOrUpdateAll(List<BookPageDataEntity> entities) {
        try {
            super.saveOrUpdateAll(entities);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
