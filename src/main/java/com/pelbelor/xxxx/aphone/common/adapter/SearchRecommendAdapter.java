/*
 * Binds each suggested word, a plain string, to the word view of a row of the given layout.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;

import java.util.List;

/** The words a dictionary suggests, one word a row. */
public class SearchRecommendAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchRecommendAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_word, item);
    }
}
