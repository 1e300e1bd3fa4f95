package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;

/** A word to write: its pinyin and sound; if_right -1 not answered yet, 1 right, 0 wrong, with the picture of the writing. */
public class RspDictationList implements Serializable {
    public String id;
    public String word;
    public String phoneticize;
    public String sound;
    public String image_url;
    public int if_right = -1;
    public String customs_id;
}
