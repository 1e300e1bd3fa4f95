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

    /**
     * The kept lesson of that id, or null.
     */
    public LessonEntity queryLesson(int lessonId) {
        try {
            return findFirst(Selector.from(LessonEntity.class).where("lesson_id", "=", lessonId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveAll(List<LessonEntity> lessons) {
        try {
            saveOrUpdateAll(lessons);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the stars earned on a lesson, the best of its tries; a lesson not kept yet is kept by its id and name.
     */
    public void saveStar(int lessonId, String name, int star) {
        LessonEntity lesson = queryLesson(lessonId);
        if (lesson == null) {
            lesson = new LessonEntity();
            lesson.lesson_id = lessonId;
            lesson.name = name;
        } else if (lesson.star >= star) {
            return;
        }
        lesson.star = star;
        try {
            saveOrUpdate(lesson);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
