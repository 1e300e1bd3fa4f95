/*
 * Binds live-list items to rows of item_sm_content, each showing one formatted line.
 */
package com.pelbelor.xxxx.aphone.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.live.entity.LiveListItemEntity;

import java.util.ArrayList;

/**
 * Live classes: the title and how many watch.
 */
public class TabLiveMoreAdapter extends BaseQuickAdapter<LiveListItemEntity, BaseViewHolder> {

    public TabLiveMoreAdapter() {
        // The adapter starts with an empty list, which callers fill later.
        super(R.layout.item_sm_content, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveListItemEntity item) {
        // The home_live_item format takes the title as its first argument and the watch count as
        // its second.
        helper.setText(R.id.tv_content_title, mContext.getString(R.string.home_live_item, item.title, item.live_watch_count));
    }
}
