/*
 * Binds each catalogue entry to the item_teach_catalog row. Level -1 shows only the divider view.
 * Any other level shows the name, plus the lock mark when isLock() is true.
 */
package com.pelbelor.xxxx.aphone.common.adapter.teach;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.teach.TeachCatalogEntity;

import java.util.List;

/**
 * A digital book's catalogue: units and their lessons (indented), a locked entry marked, level -1
 * a divider line.
 */
public class TeachingDigitalAssistantAdapter extends BaseQuickAdapter<TeachCatalogEntity, BaseViewHolder> {

    public TeachingDigitalAssistantAdapter(List<TeachCatalogEntity> data) {
        super(R.layout.item_teach_catalog, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeachCatalogEntity item) {
        // Every view's visibility is set on each call, in both branches, because holders are
        // reused: a row that was a divider would otherwise keep its hidden name. Example: level 2,
        // position 3, name "Unit" gives "    3 Unit".
        boolean divider = item.getLevel() == -1;
        helper.getView(R.id.v_divider).setVisibility(divider ? View.VISIBLE : View.GONE);
        helper.getView(R.id.tv_catalog_name).setVisibility(divider ? View.GONE : View.VISIBLE);
        helper.getView(R.id.tv_lock).setVisibility(!divider && item.isLock() ? View.VISIBLE : View.GONE);
        if (!divider) {
            helper.setText(R.id.tv_catalog_name, (item.getLevel() == 2 ? "    " : "") + item.getCurrentPosition() + " " + item.getName());
        }
    }
}
