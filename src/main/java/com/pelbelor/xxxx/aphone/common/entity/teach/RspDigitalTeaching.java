package com.pelbelor.xxxx.aphone.common.entity.teach;

import java.util.List;

/**
 * A book module's catalogue: the book, the menu tree (catalog_list; catalog_list_back keeps the
 * tree while the adapter's list grows by expanding), the user's last study record, and the
 * book's permission (1: members of period, 2: paid) with if_pay.
 */
public class RspDigitalTeaching {
    public BookInfo book_info;
    public List<LearnMenuEntity> catalog_list;
    public transient List<LearnMenuEntity> catalog_list_back;
    public StudyRecord study_record;
    public int study_count;
    public int permission;
    public int if_pay;
    public String period;

    /** What the user studied last: the model (study_id) under the entry (resource_id, type). */
    public static class StudyRecord {
        public String study_id;
        public long resource_id;
        public int type;
        public int study_type;
    }
}
