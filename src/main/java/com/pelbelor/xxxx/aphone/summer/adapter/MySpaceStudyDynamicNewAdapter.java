/*
 * Binds each QuickMultipleEntity row from its studyDynamicEntity's content and time.
 */
package com.pelbelor.xxxx.aphone.summer.adapter;

import android.app.Activity;
import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.summer.entity.QuickMultipleEntity;

/** The space's study feed: what was studied and when. */
public class MySpaceStudyDynamicNewAdapter extends BaseQuickAdapter<QuickMultipleEntity, BaseViewHolder> {

    public MySpaceStudyDynamicNewAdapter(Activity activity) {
        super(R.layout.item_study_dynamic);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickMultipleEntity item) {
        helper.setText(R.id.tv_content, item.studyDynamicEntity.content).setText(R.id.tv_time, item.studyDynamicEntity.create_time);
    }

    /** Shows the rows again. */
    public void refreshItems(Context context) {
        // Rebinds every row without changing the data.
        notifyDataSetChanged();
    }
}
