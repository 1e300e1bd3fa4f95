package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

/**
 * A page of a picture book: its number, text, orientation (1 landscape) and local audio.
 */
public class ABCTimeBookPageEntity implements Serializable {
    public int page_no;
    public String page_content;
    public int orientation;
    public String audioPath;
}
