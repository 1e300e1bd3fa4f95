/*
 * Stores lesson sentence records in the user's database through one shared instance built on first
 * use. Reads select by the lesson_id column, writes insert or update a whole list, and deleteAll
 * wraps the base deletion so callers need not handle database errors.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.dao.UserDatabaseDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The sentences of spoken lessons kept on the phone, with the user's last recording of each.
 */
public class LessonSentenceDao extends UserDatabaseDao<LessonSentenceEntity> {
    private static LessonSentenceDao instance;

    private LessonSentenceDao() {
        super(LessonSentenceEntity.class);
    }

    public static synchronized LessonSentenceDao getInstance() {
        if (instance == null) {
            instance = new LessonSentenceDao();
        }
        return instance;
    }

    /**
     * The lesson's stored sentences; empty when there are none.
     */
    public List<LessonSentenceEntity> queryByLessonId(int lessonId) {
        try {
            // A null query result, like a database error, falls through to the new empty list
            // below, so callers can iterate without a null check.
            List<LessonSentenceEntity> list = findAll(Selector.from(LessonSentenceEntity.class).where("lesson_id", "=", lessonId));
            if (list != null) {
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void saveAll(List<LessonSentenceEntity> sentences) {
        try {
            saveOrUpdateAll(sentences);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll(List<LessonSentenceEntity> sentences) {
        try {
            super.deleteAll(sentences);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
