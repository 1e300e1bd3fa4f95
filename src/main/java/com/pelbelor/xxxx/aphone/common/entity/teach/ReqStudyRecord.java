package com.pelbelor.xxxx.aphone.common.entity.teach;

import java.io.Serializable;

/**
 * What the user studied in a book (posted by H5 pages and saved by the digital teaching screen).
 */
public class ReqStudyRecord implements Serializable {
    public long bookId;
    public String studyId;
    public long resourceId;
    public int type;
    public int studyType;
}
