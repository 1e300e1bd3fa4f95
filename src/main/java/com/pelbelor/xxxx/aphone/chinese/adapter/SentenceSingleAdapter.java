/*
 * Binds each praise entry only to its avatar image; the row layout and the initial list come from
 * the caller.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.PraiseListBean;

import java.util.List;

/** The praisers of one's own sentence work: a round avatar each. */
public class SentenceSingleAdapter extends BaseQuickAdapter<PraiseListBean, BaseViewHolder> {

    public SentenceSingleAdapter(int layoutResId, @Nullable List<PraiseListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PraiseListBean item) {
        ImageView head = helper.getView(R.id.iv_head);
        // The placeholder shows while the image loads. into(head) replaces any earlier load on a
        // recycled row, so an old avatar never stays in a new one.
        Glide.with(head).load(item.avatar_url).apply(RequestOptions.circleCropTransform().placeholder(R.drawable.live_user_head)).into(head);
    }
}
