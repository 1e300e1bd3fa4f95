/*
 * Fills each row from a UserDubRecordEntity using the item_dub_product layout.
 */
package com.pelbelor.xxxx.aphone.summer.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UserDubRecordEntity;

/** The space's dubs: title and time. */
public class DubProductAdapter extends BaseQuickAdapter<UserDubRecordEntity, BaseViewHolder> {

    public DubProductAdapter() {
        super(R.layout.item_dub_product);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserDubRecordEntity item) {
        // create_time is shown as the entity holds it, with no formatting.
        helper.setText(R.id.tv_title, item.title).setText(R.id.tv_time, item.create_time);
    }
}
