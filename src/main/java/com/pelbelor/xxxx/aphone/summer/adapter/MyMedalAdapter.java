/*
 * Binds each MedalEntity's name and loads its picture with Glide.
 */
package com.pelbelor.xxxx.aphone.summer.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.summer.entity.MedalEntity;

/** The space's medal wall: each medal's picture and name. */
public class MyMedalAdapter extends BaseQuickAdapter<MedalEntity, BaseViewHolder> {

    public MyMedalAdapter() {
        super(R.layout.item_my_medal);
    }

    @Override
    protected void convert(BaseViewHolder helper, MedalEntity item) {
        helper.setText(R.id.tv_medal_name, item.medal_name);
        ImageView image = helper.getView(R.id.iv_medal);
        // Glide is tied to the row's view, and into replaces any earlier load on a recycled view;
        // the placeholder shows until the picture arrives.
        Glide.with(image).load(item.medal_img).placeholder(R.drawable.medal_placeholder).into(image);
    }
}
