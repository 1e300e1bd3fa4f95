package com.pelbelor.xxxx.aphone.entity;

import com.pelbelor.xxxx.aphone.chinese.entity.ReqChineseWordAnswer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A Chinese homework item to do or review (type_purpose 1 write, 2 review) and, when handed in, its time, score and answers. */
public class CNHomeworkSubmitEntity implements Serializable {
    public int catalog_id;
    public long homework_id;
    public int homework_item_type;
    public int subject_id;
    public int type_purpose;
    public int spend_time;
    public int total_score;
    public ArrayList<ReqChineseWordAnswer> dictation_list;
    public List<String> image_url_list;
}
