/*
 * Holds only compile-time String constants, one per event name, and every value shares the "abc_"
 * prefix, which keeps the picture-book events grouped.
 */
package com.pelbelor.xxxx.aphone.english.entity.oss;

/** The names of the picture-book usage events. */
public class OssEvent {
    /**
     * As static final Strings these values are inlined into the classes that read them, so
     * changing a value needs those classes recompiled too.
     */
    public static final String CLICK_START = "abc_click_start";
    public static final String CLICK_DOWNLOAD = "abc_click_download";
    public static final String CLICK_READ = "abc_click_read";
    public static final String CLICK_PRACTICE = "abc_click_practice";
    public static final String CLICK_QUIZ = "abc_click_quiz";
    public static final String CLICK_PK = "abc_click_pk";
    public static final String QUIZ_SUBMIT = "abc_quiz_submit";
    public static final String QUIZ_DURATION = "abc_quiz_duration";
    public static final String BUY_DIALOG = "abc_buy_dialog";
    public static final String HOMEWORK_ABC = "abc_homework";
}
