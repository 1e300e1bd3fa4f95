/*
 * Binds each ChooseClassEntity to one item_choose_school row, showing only its name in the school
 * name view.
 */
package com.pelbelor.xxxx.aphone.personal.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;

/**
 * The schools of ChooseSchoolActivity, by name.
 */
public class ChooseSchoolAdapter extends BaseQuickAdapter<ChooseClassEntity, BaseViewHolder> {

    public ChooseSchoolAdapter() {
        // Only the row layout is given here; the list's data has to be set on the adapter later.
        super(R.layout.item_choose_school);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChooseClassEntity item) {
        helper.setText(R.id.tv_school_name, item.name);
    }
}
