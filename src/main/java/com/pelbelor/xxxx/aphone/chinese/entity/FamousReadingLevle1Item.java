/*
 * Unit entity filled from server fields, plus transient expansion state for the quick adapter.
 * getItemType returns 1 and getLevel returns 0, so it sits at the top of the tree.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** A unit of a Chinese book's catalogue with its sections: a row (type 1) that shows them below it while expanded. */
public class FamousReadingLevle1Item implements MultiItemEntity, IExpandable<FamousReadingLevle2Item> {
    public int unit_id;
    public int unit_mid;
    public String unit_name;
    public int unit_num;
    public List<FamousReadingLevle2Item> section_list;

    /**
     * transient keeps these out of Gson and Java serialization, so after parsing a unit starts
     * collapsed with subItems null.
     */
    private transient boolean expanded;
    private transient List<FamousReadingLevle2Item> subItems;

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Returns subItems, not section_list, so setSubItems must be called before the unit has
     * sections to expand.
     */
    @Override
    public List<FamousReadingLevle2Item> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<FamousReadingLevle2Item> subItems) {
        this.subItems = subItems;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
