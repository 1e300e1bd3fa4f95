/*
 * Binds each RecommendBookEntity to item_tab_book_select with its name and edition, and marks the
 * chosen book by background alone.
 */
package com.pelbelor.xxxx.aphone.qiaokao.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.RecommendBookEntity;
import com.pelbelor.xxxx.aphone.qiaokao.BookSelectFragment;

/**
 * The textbooks of a subject tab: name and edition, the chosen one marked.
 */
public class TabBookSelectAdapter extends BaseQuickAdapter<RecommendBookEntity, BaseViewHolder> {

    public TabBookSelectAdapter(BookSelectFragment fragment) {
        super(R.layout.item_tab_book_select);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendBookEntity item) {
        helper.setText(R.id.tv_book_name, item.book_name);
        helper.setText(R.id.tv_edition, item.edition_name);
        // Both backgrounds are set explicitly because rows are recycled; a row reused from a
        // selected book would otherwise keep the selected look. Selection lives in each entity's
        // isSelected, so a change only shows once the row is rebound.
        helper.setBackgroundRes(R.id.ll_book, item.isSelected ? R.drawable.bg_book_selected : R.drawable.bg_book_unselected);
    }
}
