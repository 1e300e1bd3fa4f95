package com.pelbelor.xxxx.aphone.english.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.dao.UserDatabaseDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The spoken lessons kept on the phone, with the user's stars of each.
 */
public class LessonDao extends UserDatabaseDao<LessonEntity> {
    private static LessonDao instance;

    private LessonDao() {
        super(LessonEntity.class);
    }

    public static synchronized LessonDao getInstance() {
        if (instance == null) {
            instance = new LessonDao();
        }
        return instance;
    }

    /**
     * The kept lessons of a book (grade, term, book type) of a subject, in their order; empty when none.
     */
    public List<LessonEntity> queryLessons(int gradeId, int volume, int bookType, int subjectId) {
        try {
            List<LessonEntity> list = findAll(Selector.from(LessonEntity.class).where("grade_id", "=", gradeId)
                    .and("volume", "=", volume).and("book_type", "=", bookType).and("subject_id", "=", subjectId));
            if (list != null) {
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
