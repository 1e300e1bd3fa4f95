/*
 * Shows each TeachMutiEntity as a subject name looked up in R.array.home_subject_names. Item types
 * 1, 2 and 3 are registered, all with item_sm_content, so they differ only in their type value.
 */
package com.pelbelor.xxxx.aphone.qiaokao.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.qiaokao.entity.TeachMutiEntity;

import java.util.ArrayList;

/**
 * The subjects of the class-tutoring module (one, two, or three and more in a row).
 */
public class TabClassTeachingAdapter extends BaseMultiItemQuickAdapter<TeachMutiEntity, BaseViewHolder> {

    public TabClassTeachingAdapter() {
        super(new ArrayList<>());
        addItemType(1, R.layout.item_sm_content);
        addItemType(2, R.layout.item_sm_content);
        addItemType(3, R.layout.item_sm_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeachMutiEntity item) {
        String[] names = mContext.getResources().getStringArray(R.array.home_subject_names);
        // subject_id is read in tens: 10 gives index 0, 20 gives index 1, and 25 also gives index
        // 1 through integer division. Ids below 10, or past the end of the array, give an empty
        // name instead of an out-of-range error.
        int index = item.subject_id / 10 - 1;
        helper.setText(R.id.tv_content_title, index >= 0 && index < names.length ? names[index] : "");
    }
}
