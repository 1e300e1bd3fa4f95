package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle1Item;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle2Item;

import java.util.List;

/**
 * The stroke-order unit dialog's list: units (type 1) that expand to their sections (type 2); the section
 * shown on the screen is marked, a locked one (lock 3) shows its period.
 */
public class StrokeOrderUnitListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private final FamousReadingLevle2Item currentItem;

    /** type: the catalogue's type (433's, 1 the words to write). */
    public StrokeOrderUnitListAdapter(Context context, List<MultiItemEntity> data, int type, FamousReadingLevle2Item currentItem) {
        super(data);
        this.currentItem = currentItem;
        addItemType(1, R.layout.item_stroke_order_unit);
        addItemType(2, R.layout.item_stroke_order_section);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item instanceof FamousReadingLevle1Item) {
            FamousReadingLevle1Item unit = (FamousReadingLevle1Item) item;
            helper.setText(R.id.tv_stroke_unit_name, unit.unit_name);
        } else {
            FamousReadingLevle2Item section = (FamousReadingLevle2Item) item;
            helper.setText(R.id.tv_stroke_section_name, section.lock == 3 ? section.se_name + " " + section.period : section.se_name);
            helper.setBackgroundRes(R.id.tv_stroke_section_name, currentItem != null && currentItem.se_id == section.se_id
                    ? R.drawable.stroke_unit_char_checked : R.drawable.stroke_unit_char_normal);
        }
    }
}
