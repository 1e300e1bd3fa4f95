/*
 * A bottom dialog that lists units and their sections as an expandable two-level list. newInstance
 * stores the reading data and the currently selected section in fields. bindView builds the
 * adapter and fills it with the flat list from buildItems, in which only the unit holding the
 * current section starts expanded. Tapping a unit expands or collapses it. Tapping a section
 * either dismisses the dialog and posts a SectionSelectEvent on EventBus, or, for a section with
 * lock 3 whose period is not available, opens ConfirmDialog instead.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.adapter.StrokeOrderUnitListAdapter;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle1Item;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle2Item;
import com.pelbelor.xxxx.aphone.chinese.entity.RspFamousReading;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.common.dialog.DialogLayoutHelper;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import events.SectionSelectEvent;

public class StrokeOrderUnitDialog extends BaseBottomDialogFragment {

    private RecyclerView recyclerView;
    private FamousReadingLevle2Item currentItem;
    private float scale;
    private RspFamousReading reading;
    private FrameLayout topLayout;
    private StrokeOrderUnitListAdapter listAdapter;


    /**
     * Flattens the units into the list the adapter expects. Each unit is added collapsed with its
     * sections as sub-items, and when one of its sections has currentItem's se_id, the unit is
     * marked expanded and all its sections follow it. For example, units A(s1, s2) and B(s3) with
     * current s3 give [A, B, s3]. A null reading gives an empty list.
     */
    private List<MultiItemEntity> buildItems(RspFamousReading reading){
        List<MultiItemEntity> res = new ArrayList<>();
        if (reading != null) {
            for (int j = 0; j < reading.unit_list.size(); j++) {
                FamousReadingLevle1Item item = reading.unit_list.get(j);
                item.setExpanded(false);
                item.setSubItems(item.section_list);
                res.add(item);
                for (FamousReadingLevle2Item level2Item : item.section_list) {
                    // With no current section, every unit stays collapsed.
                    if (currentItem != null && level2Item.se_id == currentItem.se_id) {
                        item.setExpanded(true);
                        res.addAll(item.section_list);
                    }
                }
            }
        }
        return res;
    }

    public static StrokeOrderUnitDialog newInstance(RspFamousReading reading, FamousReadingLevle2Item mSelectedSection) {
        StrokeOrderUnitDialog dialog = new StrokeOrderUnitDialog();
        dialog.reading = reading;
        dialog.currentItem = mSelectedSection;
        return dialog;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_stroke_order;
    }

    @Override
    public void bindView(DialogHolder holder, BaseBottomDialogFragment dialog) {
        recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
        topLayout = (FrameLayout) holder.getView(R.id.fl_top);
        DialogLayoutHelper.setupTop(topLayout, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The current section is passed to the adapter, and the initial data is null until
        // setNewData runs at the end of bindView.
        listAdapter = new StrokeOrderUnitListAdapter(getActivity(), null, 1, currentItem);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               Object obj = listAdapter.getItem(position);
               if(obj instanceof MultiItemEntity){
                   int itemType = ((MultiItemEntity)obj).getItemType();
                   // Type 1 items are units (level 1), and type 2 items are sections (level 2).
                   if(itemType == 1){
                       if(((FamousReadingLevle1Item)obj).isExpanded()){
                           // The adapter's header count is added to the clicked position so that
                           // collapse and expand get the position counted with headers included.
                           listAdapter.collapse(position + listAdapter.getHeaderLayoutCount());
                       }else{
                           listAdapter.expand(position + listAdapter.getHeaderLayoutCount());
                       }
                   }else if(itemType == 2){
                       FamousReadingLevle2Item mLevle2Item= (FamousReadingLevle2Item) obj;
                       // Sections with lock 3 are gated by PeriodChecker. If the period is
                       // available, the section is selected as usual. If not, ConfirmDialog is
                       // shown with that period and the dialog stays open.
                       boolean isPayState = mLevle2Item.lock == 3;

                       if (isPayState) {
                           if (PeriodChecker.isAvailable(mLevle2Item.period)) {
                               dismissAllowingStateLoss();
                               EventBus.getDefault().post(new SectionSelectEvent(mLevle2Item));
                           } else {
                               ConfirmDialog.show(StrokeOrderUnitDialog.this.getActivity(), false, "语文同步学", mLevle2Item.period);
                           }
                       } else {
                           // Any other lock value selects the section directly. The dialog is
                           // dismissed before the event is posted, so whoever receives it sees the
                           // dialog already closed.
                           dismissAllowingStateLoss();
                           EventBus.getDefault().post(new SectionSelectEvent(mLevle2Item));
                       }
                   }
               }
            }
        });

        recyclerView.setAdapter(listAdapter);
        // The list is built from the fields set in newInstance, so currentItem decides which unit
        // opens expanded.
        listAdapter.setNewData(buildItems(reading));
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
