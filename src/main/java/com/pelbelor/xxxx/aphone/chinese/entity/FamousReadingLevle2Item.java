package com.pelbelor.xxxx.aphone.chinese.entity;

import java.util.List;

/** A section of a Chinese unit with its words to write. */
public class FamousReadingLevle2Item {
    public int se_id;
    public String se_name;
    public int count;
    public int catalog_lock;
    public List<WriteListBean> write_list;

    public static class WriteListBean {
        public int id;
        public String word;
        public String pronun;
        public String exvoice;
        public int if_collect;
    }
}
