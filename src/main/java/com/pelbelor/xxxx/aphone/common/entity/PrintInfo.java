package com.pelbelor.xxxx.aphone.common.entity;

import java.util.List;

/** What the print page prints: its source (8 a study note, 10 dictation words) and the source's record. */
public class PrintInfo {
    public int sourceType;
    public int notes_id;
    public List<PrintWordInfo> character_list;
}
