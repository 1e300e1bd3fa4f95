package com.pelbelor.xxxx.aphone.common.entity;

/** What the print page prints: its source (8 a study note) and the source's record. */
public class PrintInfo {
    public int sourceType;
    public int notes_id;
}
