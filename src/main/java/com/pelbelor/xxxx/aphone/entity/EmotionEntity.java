package com.pelbelor.xxxx.aphone.entity;

/** One cell of the emotion panel: an emotion (drawable name, its text) or the delete key. */
public class EmotionEntity {
    public String name;
    public String text;
    public boolean deleteImage;
}
