package com.pelbelor.xxxx.aphone.qiaokao.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;

import java.util.ArrayList;

/**
 * The recommendation rows of a home module (SMAdapter): each shows its text.
 */
public class TabCourseRecommendAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TabCourseRecommendAdapter() {
        super(R.layout.item_sm_content, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_content_title, item);
    }
}
