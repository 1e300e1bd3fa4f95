/*
 * Reads, deletes and saves BookVersionEntity rows through one lazily created shared instance,
 * keyed on book id and business id. Lookups and deletes print database errors and carry on, while
 * save passes them to the caller.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.entity.BookVersionEntity;

/**
 * The stored data version of each book (BookVersionEntity), found by book_id and business_id.
 */
public class BookVersionDao extends UserDatabaseDao<BookVersionEntity> {
    private static BookVersionDao instance;

    private BookVersionDao() {
        super(BookVersionEntity.class);
    }

    public static synchronized BookVersionDao getInstance() {
        if (instance == null) {
            instance = new BookVersionDao();
        }
        return instance;
    }

    public BookVersionEntity findBookVersion(int gradeId, int volume, int bookType, int exerciseType, int businessId, int bookId) {
        try {
            // A failed query prints its trace and falls through to the null return below.
            return findFirst(Selector.from(classT).where("book_id", "=", bookId).and("business_id", "=", businessId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteBookVersions(int gradeId, int volume, int bookType, int exerciseType, int businessId, int bookId) {
        try {
            delete(WhereBuilder.b("book_id", "=", bookId).and("business_id", "=", businessId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void save(BookVersionEntity version) throws DbException {
        // Delegates to saveOrUpdate and, unlike the lookup and delete here, lets a DbException
        // reach the caller.
        saveOrUpdate(version);
    }
}
