package com.pelbelor.xxxx.aphone.common.entity.words;

import java.io.Serializable;

/**
 * Params of adding a collection: type 1 is a word; source says where it was collected from;
 * resource_id and resource_content are the word's id and text.
 */
public class ReqCollection implements Serializable {
    public int type;
    public int source;
    public int resource_id;
    public String resource_content;
}
