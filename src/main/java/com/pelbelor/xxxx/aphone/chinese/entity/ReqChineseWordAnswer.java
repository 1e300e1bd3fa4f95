package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;

/** One written word of a checkpoint: right (1) or wrong (0), and the uploaded picture of the writing. */
public class ReqChineseWordAnswer implements Serializable {
    public int dictation_id;
    public int if_right;
    public String image_url;
}
