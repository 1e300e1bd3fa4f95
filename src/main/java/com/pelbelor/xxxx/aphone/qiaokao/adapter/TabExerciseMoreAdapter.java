/*
 * Binds each ModuleContentListBean to item_sm_exercise with its title and registers tv_go as a
 * child click. The list's owner handles that tap through the adapter's item child click listener;
 * the row itself gets no handler here.
 */
package com.pelbelor.xxxx.aphone.qiaokao.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.qiaokao.entity.ModuleContentListBean;

import java.util.ArrayList;

/**
 * Exercises of a home module: the title and tv_go, which starts one.
 */
public class TabExerciseMoreAdapter extends BaseQuickAdapter<ModuleContentListBean, BaseViewHolder> {

    public TabExerciseMoreAdapter() {
        super(R.layout.item_sm_exercise, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ModuleContentListBean item) {
        helper.setText(R.id.tv_exercise, item.title);
        helper.addOnClickListener(R.id.tv_go);
    }
}
