/*
 * Binds each QKBookInfo to item_book_teach_ass, showing its name and one line that joins grade and
 * term.
 */
package com.pelbelor.xxxx.aphone.qiaokao.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.qiaokao.entity.QKBookInfo;

/**
 * Books of the shelf or the recommendations: name, grade and term.
 */
public class BookTeachAssAdapter extends BaseQuickAdapter<QKBookInfo, BaseViewHolder> {

    public BookTeachAssAdapter() {
        super(R.layout.item_book_teach_ass);
    }

    @Override
    protected void convert(BaseViewHolder helper, QKBookInfo item) {
        helper.setText(R.id.tv_book_name, item.name);
        // A null grade or term is left out rather than shown as "null": grade_name "A" with a null
        // term_name gives "A".
        helper.setText(R.id.tv_book_grade, (item.grade_name == null ? "" : item.grade_name) + (item.term_name == null ? "" : item.term_name));
    }
}
