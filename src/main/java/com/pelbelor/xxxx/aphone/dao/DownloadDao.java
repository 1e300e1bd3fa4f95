/*
 * Finds and deletes ResourceFileEn rows by a group name that groupName derives from a book's
 * identifiers, using one lazily created shared instance. Both operations print database errors,
 * and deleteAll from ClearableDao empties the whole table.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;

import java.util.List;

/**
 * The files of books to download (ResourceFileEn).
 */
public class DownloadDao extends ClearableDao<ResourceFileEn> {
    private static DownloadDao instance;

    private DownloadDao() {
        super(ResourceFileEn.class);
    }

    public static synchronized DownloadDao getInstance() {
        if (instance == null) {
            instance = new DownloadDao();
        }
        return instance;
    }

    private static String groupName(int gradeId, int volume, int bookType, int exerciseType, int businessId, int bookId) {
        // In the isHYW mode the key joins grade, volume, book type, exercise type, business id and
        // edition id. So grade 3, volume 1, type 2, exercise 0 and business 5, with getEditionId
        // returning 7, give book_3_1_2_0_5_7; otherwise bookId 42 gives book_42.
        return OwnApplicationLike.isHYW() ? "book_" + gradeId + "_" + volume + "_" + bookType + "_" + exerciseType + "_" + businessId + "_" + OwnApplicationLike.getEditionId() : "book_" + bookId;
    }

    /** The files of a book, as BookPageLoader stored them. */
    public List<ResourceFileEn> buildRequest(int gradeId, int volume, int bookType, int exerciseType, int businessId, int bookId) {
        try {
            // Builds its key through the same groupName as deleteDownloads, so both address the
            // same rows for the same arguments.
            return findAll(Selector.from(classT).where("group_name", "=", groupName(gradeId, volume, bookType, exerciseType, businessId, bookId)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Null after a failed query, while a successful one passes findAll's result through
        // unchanged.
        return null;
    }

    public void deleteDownloads(int gradeId, int volume, int bookType, int exerciseType, int businessId, int bookId) {
        try {
            delete(WhereBuilder.b("group_name", "=", groupName(gradeId, volume, bookType, exerciseType, businessId, bookId)));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
