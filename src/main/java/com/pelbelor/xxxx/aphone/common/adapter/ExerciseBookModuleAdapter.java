/*
 * Binds each function module to an item_exercise_book_module row showing only its module name; the
 * list given to the constructor becomes the adapter's data.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.TeachingAssFunctionModuleEntity;

import java.util.List;

/**
 * The function modules of a coaching book's detail, by name.
 */
public class ExerciseBookModuleAdapter extends BaseQuickAdapter<TeachingAssFunctionModuleEntity, BaseViewHolder> {

    public ExerciseBookModuleAdapter(List<TeachingAssFunctionModuleEntity> data) {
        super(R.layout.item_exercise_book_module, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeachingAssFunctionModuleEntity item) {
        helper.setText(R.id.tv_module_name, item.module_name);
    }
}
