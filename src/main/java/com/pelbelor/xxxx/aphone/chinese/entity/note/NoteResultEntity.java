package com.pelbelor.xxxx.aphone.chinese.entity.note;

/** The answer of a new note (804): the id the server gave it. */
public class NoteResultEntity {
    public int notes_id;
}
