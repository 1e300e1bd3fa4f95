/*
 * Renders each catalog entry as a row of up to three module cards joined by two connector lines,
 * under a title that carries a VIP icon unless lock is 1. convert first sets the container width
 * from the module count. bindLayouts then shows the needed cards, wires their clicks to report the
 * row's adapter position and the card index 0–2, and binds each module. updateLines then sets line
 * visibility and colours from each module's study_status. setSelection stores the selected row and
 * card, and bindModule marks the one card matching both. setSelection does not refresh any view,
 * so a new selection appears only when rows are bound again.
 */
package com.pelbelor.xxxx.aphone.english.adapter.training;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import screen.ScreenUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.training.TrainingListEntity;
import com.pelbelor.xxxx.aphone.english.entity.training.TrainingModuleEntity;
import com.pelbelor.xxxx.aphone.ui.english.TrainingLayout;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import java.util.List;

/**
 * Description : 三层训练
 */
public class TrainingForThreeAadapter extends BaseQuickAdapter<TrainingListEntity, BaseViewHolder> {

    public TrainingForThreeAadapter(int layoutResId) {
        super(layoutResId);
    }

    public TrainingForThreeAadapter(int layoutResId, @Nullable List<TrainingListEntity> data) {
        super(layoutResId, data);
    }

    /**
     * Clicks are dropped while this is null; it can be set directly or through setListener.
     */
    public OnTrainingClickListener listener;

    /**
     * Holds the three cards, both connector lines and the title, found by the same ids the bind
     * methods fetch through getView.
     */
    class TrainingViewHolder extends BaseViewHolder {

        TrainingLayout firstLayout;
        TrainingLayout secondLayout;
        TrainingLayout thirdLayout;
        View lineOneView;
        View lineTwoView;
        com.pelbelor.xxxx.aphone.ui.normal.TextView titleView;

        public TrainingViewHolder(View view) {
            super(view);
            firstLayout = view.findViewById(R.id.tl_first);
            secondLayout = view.findViewById(R.id.tl_two);
            thirdLayout = view.findViewById(R.id.tl_three);
            lineOneView = view.findViewById(R.id.view_training_line_one);
            lineTwoView = view.findViewById(R.id.view_training_line_two);
            titleView = (com.pelbelor.xxxx.aphone.ui.normal.TextView) view.findViewById(R.id.tv_training_three_title);
        }
    }

    /**
     * Both start at 0, so before setSelection is called the first card of the row at layout
     * position 0 binds as selected.
     */
    private int selectedPosition;
    private int selectedIndex;//0,1,2

    /**
     * 更新连线
     *
     * @param viewHolder
     * @param catalog_module_list
     */
    private void updateLines(BaseViewHolder viewHolder, List<TrainingModuleEntity> catalog_module_list) {

        View lineOneView = viewHolder.getView(R.id.view_training_line_one);
        View lineTwoView = viewHolder.getView(R.id.view_training_line_two);

        // A null or empty list hides both lines and returns before any colouring.
        if (catalog_module_list == null || catalog_module_list.size() == 0) {
            lineOneView.setVisibility(View.GONE);
            lineTwoView.setVisibility(View.GONE);
            return;
        } else {
            if (catalog_module_list.size() == 1) {
                lineOneView.setVisibility(View.GONE);
                lineTwoView.setVisibility(View.GONE);
            } else if (catalog_module_list.size() == 2) {
                lineOneView.setVisibility(View.VISIBLE);
                lineTwoView.setVisibility(View.GONE);
            } else if (catalog_module_list.size() == 3) {
                lineOneView.setVisibility(View.VISIBLE);
                lineTwoView.setVisibility(View.VISIBLE);
            }
        }

        // Line one takes its colour from module index 1 and line two from module index 2, and
        // index 0's status is never read. A study_status of 2 gives color_B2EECD at 0.7 alpha, and
        // any other status gives color_EFF3F4 at full alpha. For statuses [0, 2, 1], line one is
        // color_B2EECD and line two is color_EFF3F4.
        for (int i = 0; i < catalog_module_list.size(); i++) {
            TrainingModuleEntity entity = catalog_module_list.get(i);
            if (i == 1) {
                if (entity.getStudy_status() == 2) {
                    lineOneView.setBackgroundColor(mContext.getResources().getColor(R.color.color_B2EECD));
                    lineOneView.setAlpha(0.7f);
                } else {
                    lineOneView.setBackgroundColor(mContext.getResources().getColor(R.color.color_EFF3F4));
                    lineOneView.setAlpha(1.0f);
                }
            } else if (i == 2) {
                if (entity.getStudy_status() == 2) {
                    lineTwoView.setBackgroundColor(mContext.getResources().getColor(R.color.color_B2EECD));
                    lineTwoView.setAlpha(0.7f);
                } else {
                    lineTwoView.setBackgroundColor(mContext.getResources().getColor(R.color.color_EFF3F4));
                    lineTwoView.setAlpha(1.0f);
                }
            }
        }

    }


    /**
     * 设置布局
     *
     * @param viewHolder
     * @param catalog_module_list
     */
    private void bindLayouts(BaseViewHolder viewHolder, List<TrainingModuleEntity> catalog_module_list) {
        TrainingLayout firstLayout = viewHolder.getView(R.id.tl_first);
        TrainingLayout secondLayout = viewHolder.getView(R.id.tl_two);
        TrainingLayout thirdLayout = viewHolder.getView(R.id.tl_three);
        // An empty list keeps all three cards' space with INVISIBLE, while unused cards in a
        // non-empty list use GONE and take no space.
        if (catalog_module_list == null || catalog_module_list.size() == 0) {
            firstLayout.setVisibility(View.INVISIBLE);
            secondLayout.setVisibility(View.INVISIBLE);
            thirdLayout.setVisibility(View.INVISIBLE);
        } else {
            if (catalog_module_list.size() == 1) {
                firstLayout.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.GONE);
                thirdLayout.setVisibility(View.GONE);

            } else if (catalog_module_list.size() == 2) {
                firstLayout.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.VISIBLE);
                thirdLayout.setVisibility(View.GONE);
            } else if (catalog_module_list.size() == 3) {
                firstLayout.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.VISIBLE);
                thirdLayout.setVisibility(View.VISIBLE);
            }
        }

        // The position is read when the click happens, not at bind time, so it follows the row
        // after inserts or moves. It can be RecyclerView.NO_POSITION (-1) while the row is being
        // removed.
        firstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(viewHolder.getAdapterPosition(), 0);
                }
            }
        });

        secondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(viewHolder.getAdapterPosition(), 1);
                }
            }
        });

        thirdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(viewHolder.getAdapterPosition(), 2);
                }
            }
        });

        // Modules past index 2 are never bound.
        if (catalog_module_list != null) {
            for (int i = 0; i < catalog_module_list.size(); i++) {
                TrainingModuleEntity trainingModuleEntity = catalog_module_list.get(i);
                switch (i) {
                    case 0:
                        bindModule(viewHolder, firstLayout, trainingModuleEntity, 0);
                        break;
                    case 1:
                        bindModule(viewHolder, secondLayout, trainingModuleEntity, 1);
                        break;
                    case 2:
                        bindModule(viewHolder, thirdLayout, trainingModuleEntity, 2);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Binds the data before deciding selection, so each rebind resets the card to selected or
     * unselected.
     */
    private void bindModule(BaseViewHolder viewHolder, TrainingLayout layout, TrainingModuleEntity training_module, int position) {
        layout.bindData(training_module, position);
        int layoutPosition = viewHolder.getLayoutPosition();
        if (layoutPosition == selectedPosition) {
            if (position == selectedIndex) {
                layout.setSelectedState(true);
            } else {
                layout.setSelectedState(false);
            }
        } else {
            layout.setSelectedState(false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, TrainingListEntity item) {
        RelativeLayout rl_training_layout = helper.getView(R.id.rl_training_layout);
        List<TrainingModuleEntity> catalog_module_list = item.getCatalog_module_list();
        // Two modules set the width to 256dp and three set it to 364dp. One module, more than
        // three, or a null list leave the width the view already had.
        if (catalog_module_list != null) {
            final ViewGroup.LayoutParams lp = rl_training_layout.getLayoutParams();

            if (catalog_module_list.size() == 2) {
                lp.width = DensityUtil2.dip2px(mContext, 256.0f);
            } else if (catalog_module_list.size() == 3) {
                lp.width = ScreenUtil.dpToPx(mContext, 364.0f);
            }
            rl_training_layout.setLayoutParams(lp);
        }
        bindLayouts(helper, catalog_module_list);
        updateLines(helper, catalog_module_list);

        TextView titleView = helper.getView(R.id.tv_training_three_title);
        titleView.setText(item.getCatalog_zh_text());
        // setBounds is needed because setCompoundDrawables uses the drawable's own bounds. The
        // else branch clears the icon so a recycled row never keeps it.
        if (item.getLock() != 1) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_training_vip);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawablePadding(8);
            titleView.setCompoundDrawables(null, null, drawable, null);
        } else {
            titleView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Only stores the values; the caller must rebind rows for the change to show.
     */
    public void setSelection(int position, int index) {
        selectedPosition = position;
        selectedIndex = index;
    }

    public void setListener(OnTrainingClickListener listener) {
        this.listener = listener;
    }

    public interface OnTrainingClickListener {
        /**
         * subPosition is the card index 0, 1 or 2 within the row at position.
         */
        void onItemClick(int position, int subPosition);
    }
}
