package com.pelbelor.xxxx.aphone.chinese.entity.note;

/** The editor's page settings it reports when ready: font size, alignment, line height. */
public class NoteConfigEntity {
    public int fontSize = 16;
    public String textAlign = "left";
    public float lineHeight = 1.5f;
}
