/*
 * Binds each character entity's word to a text view and picks the view's background from
 * isChecked; the context argument is not used.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderUnitCharEntity;

import java.util.List;

/** The strip of characters on the stroke-order screen; the checked one (shown) stands out. */
public class StrokeOrderUnitCharAdapter extends BaseQuickAdapter<StrokeOrderUnitCharEntity, BaseViewHolder> {

    public StrokeOrderUnitCharAdapter(Context context, int layoutResId, List<StrokeOrderUnitCharEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StrokeOrderUnitCharEntity item) {
        helper.setText(R.id.tv_unit_char, item.word);
        // Only the background follows isChecked; whoever toggles the flag must notify the adapter
        // before the change shows.
        helper.setBackgroundRes(R.id.tv_unit_char, item.isChecked ? R.drawable.stroke_unit_char_checked : R.drawable.stroke_unit_char_normal);
    }
}
