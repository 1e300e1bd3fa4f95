package com.pelbelor.xxxx.aphone.personal.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.personal.entity.RjBookEntity;

import java.util.List;

/**
 * The point-reading textbooks to choose from: the chosen one is ticked, the ones that can no
 * longer be chosen are faded.
 */
public class PointSelectAdapter extends BaseQuickAdapter<RjBookEntity, BaseViewHolder> {

    public PointSelectAdapter(int layoutResId, List<RjBookEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RjBookEntity item) {
        helper.setText(R.id.tv_book_name, item.name);
        helper.setVisible(R.id.iv_check, item.isSelect);
        helper.itemView.setAlpha(item.canUse ? 1f : 0.4f);
    }
}
