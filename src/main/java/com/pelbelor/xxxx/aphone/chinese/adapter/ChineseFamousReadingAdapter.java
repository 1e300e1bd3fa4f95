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
 * The catalogue of FamousReadingActivity: units (type 1) that expand to their sections (type 2). The section
 * studied last is marked, a locked one (lock 3) shows its period.
 */
public class ChineseFamousReadingAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /** type: the catalogue column (FamousReadingActivity.TYPE_...); its rows look alike in every column. */
    public ChineseFamousReadingAdapter(Context context, List<MultiItemEntity> data, int type) {
        super(data);
        addItemType(1, R.layout.item_famous_reading_unit);
        addItemType(2, R.layout.item_famous_reading_section);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item instanceof FamousReadingLevle1Item) {
            FamousReadingLevle1Item unit = (FamousReadingLevle1Item) item;
            helper.setText(R.id.tv_unit_name, unit.unit_name);
            helper.setText(R.id.tv_unit_arrow, unit.isExpanded() ? "▲" : "▼");
        } else {
            FamousReadingLevle2Item section = (FamousReadingLevle2Item) item;
            helper.setText(R.id.tv_section_name, section.se_name);
            helper.setGone(R.id.tv_section_studying, section.isStudying);
            helper.setGone(R.id.tv_section_period, section.lock == 3);
            helper.setText(R.id.tv_section_period, section.period);
        }
    }

    /** Marks the section as the one studied last (in every unit, shown or not). */
    public void setStudyingItem(FamousReadingLevle2Item studying) {
        for (MultiItemEntity item : getData()) {
            if (item instanceof FamousReadingLevle1Item && ((FamousReadingLevle1Item) item).section_list != null) {
                for (FamousReadingLevle2Item section : ((FamousReadingLevle1Item) item).section_list) {
                    section.isStudying = section == studying;
                }
            }
        }
        notifyDataSetChanged();
    }
}
