package com.pelbelor.xxxx.aphone.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.SearchResultEntity;

import java.util.List;

/** The dictionary's search results: the word and its short meaning. */
public class SearchResultAdapter extends BaseQuickAdapter<SearchResultEntity, BaseViewHolder> {

    public SearchResultAdapter(int layoutResId, List<SearchResultEntity> data) {
        super(layoutResId, data);
    }

    /** Empties the list (the caller's result list stays as it is). */
    public void clearData() {
        setNewData(null);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResultEntity item) {
        helper.setText(R.id.tv_word, item.title).setText(R.id.tv_content, item.content);
    }
}
