package com.pelbelor.xxxx.aphone.chinese.entity;

/** What joining recordings (523) answers: the joined file's url. */
public class FixAudioEntity {
    public String url;
}
