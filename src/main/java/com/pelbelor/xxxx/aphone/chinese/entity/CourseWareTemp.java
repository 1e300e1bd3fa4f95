package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;

/** The courseware a book's AI assistant opens: its slides' data, their resources and the page to start on. */
public class CourseWareTemp implements Serializable {
    public long courseware_id;
    public String courseware_data_url;
    public String courseware_resource_url;
    public String guid;
    public int courseware_page_no;
}
