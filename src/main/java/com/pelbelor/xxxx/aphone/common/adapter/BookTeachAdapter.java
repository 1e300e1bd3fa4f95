/*
 * Binds each coaching book to a book_teach_item row showing its name; the adapter starts with an
 * empty list that is filled through the base adapter.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.CoachingBooksEntity;

/**
 * The coaching books of a list, one book's name a row.
 */
public class BookTeachAdapter extends BaseQuickAdapter<CoachingBooksEntity, BaseViewHolder> {

    public BookTeachAdapter() {
        super(R.layout.book_teach_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CoachingBooksEntity item) {
        helper.setText(R.id.tv_book_name, item.name);
    }
}
