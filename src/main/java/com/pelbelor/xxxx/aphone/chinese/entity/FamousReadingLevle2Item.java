package com.pelbelor.xxxx.aphone.chinese.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A section of a Chinese unit (a row of type 2) with its words to write. se_type 2 is a 语文园地;
 * lock 3 opens only in its period (see data.PeriodChecker).
 */
public class FamousReadingLevle2Item implements MultiItemEntity {
    public int se_id;
    /** The unit_id of the unit holding this section. */
    public int se_unit_id;
    public String se_name;
    public int se_num;
    public int se_type;
    public int lock;
    public String period;
    public int count;
    public int catalog_lock;
    public List<WriteListBean> write_list;
    /** The section last studied. */
    public transient boolean isStudying;

    @Override
    public int getItemType() {
        return 2;
    }

    public static class WriteListBean {
        public int id;
        public String word;
        public String pronun;
        public int type;
        public String exvoice;
        public int if_collect;
    }
}
