/*
 * Binds each coaching book to one row of the given layout by putting its name into tv_book_name.
 * The quick-adapter base inflates the layout and calls convert once for each row it binds.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.CoachingBooksEntity;

import java.util.List;

/**
 * The coaching books of the disclaimer dialog, by name.
 */
public class BookDialogAdapter extends BaseQuickAdapter<CoachingBooksEntity, BaseViewHolder> {

    public BookDialogAdapter(int layoutResId, List<CoachingBooksEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CoachingBooksEntity item) {
        helper.setText(R.id.tv_book_name, item.name);
    }
}
