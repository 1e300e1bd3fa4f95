package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * An H5 page's jump into a synchronous-study menu: the course and menu as JSON, and the subject.
 */
public class SyncStudyWebEntity implements Serializable {
    public String courseJson;
    public String menuJson;
    public int subject_id;
}
