/*
 * Binds catalogue videos to item_sm_content rows, each showing its catalogue module title.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.summer.entity.VideoEntity;

import java.util.ArrayList;

/**
 * The videos of a catalogue: each shows its title.
 */
public class VideoAdapter extends BaseQuickAdapter<VideoEntity.CatalogModuleListBean, BaseViewHolder> {

    public VideoAdapter() {
        // Starts with its own empty list, so videos are added later through the base adapter.
        super(R.layout.item_sm_content, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoEntity.CatalogModuleListBean item) {
        helper.setText(R.id.tv_content_title, item.catalog_module_title);
    }
}
