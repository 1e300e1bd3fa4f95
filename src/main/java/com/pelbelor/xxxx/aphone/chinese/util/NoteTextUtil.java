package com.pelbelor.xxxx.aphone.chinese.util;

import android.text.TextUtils;

/** Texts of the study notes. */
public class NoteTextUtil {

    /**
     * The label of the course a note was taken from: its subject, course, catalogue and module
     * joined, e.g. "语文 · 第一单元 · 春晓 · 课文朗读".
     */
    public static String buildCourseText(int subjectId, String courseName, String moduleName, int addSourceType, String catalogNames) {
        StringBuilder label = new StringBuilder(subjectId == 20 ? "数学" : subjectId == 30 ? "英语" : "语文");
        for (String part : new String[]{courseName, catalogNames, moduleName}) {
            if (!TextUtils.isEmpty(part)) {
                label.append(" · ").append(part);
            }
        }
        return label.toString();
    }

    /** The text without the characters beyond the Basic Multilingual Plane (emoji), which the server can't store. */
    public static String removeNonBmpUnicodes(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("[^\\u0000-\\uFFFF]", "");
    }
}
