package com.pelbelor.xxxx.aphone.entity;

/** The grade and volume last shown on the dictation home, for collecting its words. */
public class LWDataSingleton {
    private static final LWDataSingleton INSTANCE = new LWDataSingleton();
    public int grade;
    public int volume;

    public static LWDataSingleton getInstance() {
        return INSTANCE;
    }
}
