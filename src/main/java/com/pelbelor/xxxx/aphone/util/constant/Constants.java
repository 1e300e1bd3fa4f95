package com.pelbelor.xxxx.aphone.util.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fixed values of this app build: its subjects, and how menu pages and course types relate to
 * them.
 * <p>
 * Menu page ids: a top-level page of a subject is subject_id * 1000 (10000 Chinese, 20000 maths,
 * 30000 English); a second-level page id lies in its subject's tens (31..39 are English pages).
 */
public class Constants {

    /** The subject ids this build teaches (see SubjectEnum): Chinese, maths and English. */
    public static final List<Integer> subjectIds = Collections.unmodifiableList(Arrays.asList(10, 20, 30));

    /** The subject a menu page belongs to. */
    public static int pageIdToSubjectId(int pageId) {
        if (pageId >= 1000) {
            return pageId / 1000;
        }
        return pageId - pageId % 10;
    }

    /** The top-level menu page of a subject. */
    public static int subjectIdToPageId(int subjectId) {
        return subjectId * 1000;
    }

    /** The name of a course type, as a dialog title: 1 English, 2 Chinese, 3 maths sync study. */
    public static String convertCourseType(int courseType) {
        switch (courseType) {
            case 1:
                return "英语同步学";
            case 2:
                return "语文同步学";
            case 3:
                return "数学同步学";
            default:
                return "同步课程";
        }
    }

    /** A grade and volume as shown, e.g. 三年级上册. */
    public static String getGradeText(int gradeId, int volume) {
        return com.pelbelor.xxxx.aphone.common.dialog.GradeConfigDialog.gradeText(gradeId, volume);
    }

    /** e.g. 3 gives 三年级; empty for no grade. */
    public static String getGradeName(int gradeId) {
        return gradeId > 0 ? com.pelbelor.xxxx.aphone.common.dialog.GradeConfigDialog.gradeName(gradeId) : "";
    }

    public static String getSubjectName(int subjectId) {
        switch (subjectId) {
            case 10:
                return "语文";
            case 20:
                return "数学";
            case 30:
                return "英语";
            case 40:
                return "科学";
            default:
                return "";
        }
    }

    /** The course type of a subject (see convertCourseType): English 1, Chinese 2, maths 3. */
    public static int getCourseType(int subjectId) {
        switch (subjectId) {
            case 30:
                return 1;
            case 10:
                return 2;
            case 20:
                return 3;
            default:
                return 0;
        }
    }

    /** The name of a picture-book library (1 ABC time, 2 ZHL time). */
    public static String getBookTypeName(int bookType) {
        return bookType == 2 ? "ZHL time" : bookType == 3 ? "阅读豆" : "ABC time";
    }

    /** A grade and term as shown, e.g. "三年级上册". */
    public static String getGradeVolumeName(int gradeId, int volume) {
        com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity book = new com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity();
        book.grade_id = gradeId;
        book.volume = volume;
        return book.getGradeName();
    }

    /** The preference key of the course series of a series type. */
    public static String seriesKey(int seriesType) {
        return "serie_" + seriesType;
    }
}
