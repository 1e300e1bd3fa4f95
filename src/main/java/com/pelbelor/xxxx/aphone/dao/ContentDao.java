/*
 * Lists and deletes ContentEntity rows of one book and business through one lazily created shared
 * instance. Both operations print database errors instead of throwing them.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.entity.ContentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents of books (ContentEntity), found by book_id and business_id.
 */
public class ContentDao extends UserDatabaseDao<ContentEntity> {
    private static ContentDao instance;

    private ContentDao() {
        super(ContentEntity.class);
    }

    public static synchronized ContentDao getInstance() {
        if (instance == null) {
            instance = new ContentDao();
        }
        return instance;
    }

    public List<ContentEntity> queryContents(int bookId, int businessId, int exerciseType, int gradeId, int volume, int subjectId) {
        try {
            // Returns the rows matching both book_id and business_id, as the query gave them.
            List<ContentEntity> list = findAll(Selector.from(classT).where("book_id", "=", bookId).and("business_id", "=", businessId));
            if (list != null) {
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Reached after a failed query or a null result, so callers always get a list and never
        // null.
        return new ArrayList<>();
    }

    public void deleteContents(int gradeId, int volume, int bookType, int exerciseType, int businessId, int bookId) {
        try {
            // A failed delete leaves the rows in place and is only printed.
            delete(WhereBuilder.b("book_id", "=", bookId).and("business_id", "=", businessId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
