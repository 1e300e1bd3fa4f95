package com.pelbelor.xxxx.aphone.common.entity.teach;

/**
 * The book a catalogue belongs to, as the server answers it; the screen adds its study count,
 * permission, payment and last study record.
 */
public class BookInfo {
    public long id;
    public String name;
    public String subject_id;
    public int grade_id;
    public int volume;

    public int studyCount;
    public int permission;
    public int ifPay;
    public RspDigitalTeaching.StudyRecord studyRecord;
}
