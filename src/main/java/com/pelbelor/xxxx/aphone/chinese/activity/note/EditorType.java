package com.pelbelor.xxxx.aphone.chinese.activity.note;

/** How a note screen was opened: NEW for a note being written, FROM_ADD for one already saved. */
public enum EditorType {
    NEW, FROM_ADD
}
