/*
 * Binds each SimpleReadingBookEntity row: the name, the read count and the cover through Glide.
 */
package com.pelbelor.xxxx.aphone.summer.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.summer.entity.SimpleReadingBookEntity;

/**
 * The summer reading books: cover, name and how many have read it.
 */
public class ReadListAdapter extends BaseQuickAdapter<SimpleReadingBookEntity, BaseViewHolder> {

    public ReadListAdapter() {
        super(R.layout.item_read_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleReadingBookEntity item) {
        helper.setText(R.id.tv_book_name, item.book_name);
        // Converted to text because setText with an int would treat the count as a string resource
        // id.
        helper.setText(R.id.tv_hot, String.valueOf(item.hot));
        // The default book picture shows until the cover loads.
        Glide.with(mContext).load(item.cover_image_url).placeholder(R.drawable.ic_read_default_book)
                .into((ImageView) helper.getView(R.id.iv_book));
    }
}
