package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

/** A Chinese homework item's section (request 675): its id, name, lock and the characters to write. */
public class CNHomeworkResultResp implements Serializable {
    public int se_id;
    public String se_name;
    public int catalog_lock;
    public List<WriteListBean> write_list;

    public static class WriteListBean implements Serializable {
        public int id;
        public String word;
        public String pronun;
        public String exvoice;
        public int if_collect;
    }
}
