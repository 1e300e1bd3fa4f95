package com.pelbelor.xxxx.aphone.qiaokao.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A subject of the class-tutoring module; the show type (1, 2, 3 or more subjects) is the item type.
 */
public class TeachMutiEntity implements MultiItemEntity {
    private final int showType;
    public int subject_id;

    public TeachMutiEntity(int showType) {
        this.showType = showType;
    }

    @Override
    public int getItemType() {
        return showType;
    }
}
