/*
 * Binds each collected dictionary entry to a row of the given layout by writing its word into
 * tv_word. The quick-adapter base holds the list and calls convert for every row it binds.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.DictionaryCollectEntity;

import java.util.List;

/**
 * The collected words of a subject's dictionary, one word a row.
 */
public class DictionaryCollectListAdapter extends BaseQuickAdapter<DictionaryCollectEntity, BaseViewHolder> {

    public DictionaryCollectListAdapter(int layoutResId, List<DictionaryCollectEntity> data, int subjectId) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DictionaryCollectEntity item) {
        helper.setText(R.id.tv_word, item.word);
    }
}
