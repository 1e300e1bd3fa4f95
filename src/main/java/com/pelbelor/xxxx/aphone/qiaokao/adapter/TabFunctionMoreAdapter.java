package com.pelbelor.xxxx.aphone.qiaokao.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.qiaokao.entity.ModuleContentListBean;

import java.util.ArrayList;

/**
 * The entries of a home module in a row (SMAdapter): each shows its title.
 */
public class TabFunctionMoreAdapter extends BaseQuickAdapter<ModuleContentListBean, BaseViewHolder> {

    public TabFunctionMoreAdapter() {
        super(R.layout.item_sm_content, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ModuleContentListBean item) {
        helper.setText(R.id.tv_content_title, item.title);
    }
}
