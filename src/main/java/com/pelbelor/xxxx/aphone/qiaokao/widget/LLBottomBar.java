/*
 * Rebuilds its row of TextViews from scratch on each setMenuInfo and keeps items in the same order
 * as the child views, so select can recolor every button in one pass. The default selection of the
 * first button does not call the listener; only a tap does. The listener is read at tap time, so
 * it may be set before or after the menu.
 */
package com.pelbelor.xxxx.aphone.qiaokao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.qiaokao.entity.MenuInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页底部导航栏：每个一级菜单一个按钮，第一个默认选中；点击切换选中并通知 listener。
 */
public class LLBottomBar extends LinearLayout {
    /**
     * Text color of the selected button; every other button gets COLOR_NORMAL.
     */
    private static final int COLOR_SELECTED = 0xFF2BB673;
    private static final int COLOR_NORMAL = 0xFF999999;

    public interface OnMenuClickListener {
        void onMenuClick(MenuInfo menuInfo);
    }

    private final List<TextView> items = new ArrayList<>();
    private OnMenuClickListener listener;

    public LLBottomBar(Context context) {
        this(context, null);
    }

    public LLBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void setMenuInfo(List<MenuInfo> menuInfoList) {
        // Old buttons and their click handlers go first, so a second call never leaves stale
        // entries; a null list leaves the bar empty with nothing selected.
        removeAllViews();
        items.clear();
        if (menuInfoList == null) {
            return;
        }
        for (final MenuInfo menuInfo : menuInfoList) {
            final TextView item = new TextView(getContext());
            item.setText(menuInfo.page_name);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Tapping the button that is already selected still notifies the listener.
            item.setOnClickListener(v -> {
                select(item);
                if (listener != null) {
                    listener.onMenuClick(menuInfo);
                }
            });
            items.add(item);
            // Width 0 with weight 1 splits the bar evenly: four menus get a quarter each.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (!items.isEmpty()) {
            select(items.get(0));
        }
    }

    private void select(TextView selected) {
        for (TextView item : items) {
            item.setSelected(item == selected);
            item.setTextColor(item == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
