/*
 * Entries are kept in menuList and drawn by render, which runs from both setMenuList and
 * onCreateView, so a list set before the view exists appears once the view is built. Each tap
 * posts a QiaoXueRefreshEvent carrying the entry's page id on the EventBus and then asks the host
 * FrameHomeActivity to close the drawer, so the fragment must be hosted by that activity.
 */
package com.pelbelor.xxxx.aphone.summer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.ConnectDeviceActivity;
import com.pelbelor.xxxx.aphone.common.activity.DeviceListActivity;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.util.BluetoothHelper;
import com.pelbelor.xxxx.aphone.qiaokao.entity.MenuInfo;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import t3.QiaoXueRefreshEvent;
import zhl.common.base.BaseFragment;

/**
 * 首页侧边栏：打开时显示首页传来的二级菜单列表；a tap selects that menu on the home page and closes
 * the drawer. The printer entry opens the bound printers, or the connect screen when there are none.
 */
public class DrawerFragment extends BaseFragment {
    /**
     * The fragment's own copy of the entries; setMenuList replaces its contents, and a null list
     * empties it.
     */
    private final List<MenuInfo.SecondMenuListBean> menuList = new ArrayList<>();
    private LinearLayout menuLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer, container, false);
        menuLayout = view.findViewById(R.id.ll_drawer_menu);
        view.findViewById(R.id.tv_drawer_printer).setOnClickListener(v -> {
            // Decides by the number of bound Bluetooth devices at tap time.
            if (BluetoothHelper.getBoundDevices(requireContext()).size() > 0) {
                DeviceListActivity.start(requireContext());
            } else {
                ConnectDeviceActivity.start(requireContext());
            }
        });
        render();
        return view;
    }

    /**
     * 设置侧边栏的菜单（可在视图建好之前调用）。
     */
    public void setMenuList(List<MenuInfo.SecondMenuListBean> list) {
        menuList.clear();
        if (list != null) {
            menuList.addAll(list);
        }
        render();
    }

    private void render() {
        // Null until onCreateView, so early calls only store the list.
        if (menuLayout == null) {
            return;
        }
        // Every render rebuilds all rows; nothing is reused.
        menuLayout.removeAllViews();
        for (MenuInfo.SecondMenuListBean bean : menuList) {
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_drawer_menu, menuLayout, false);
            item.setText(bean.page_name);
            item.setOnClickListener(v -> {
                QiaoXueRefreshEvent event = new QiaoXueRefreshEvent();
                event.value = bean.page_id;
                // Posted before the drawer closes.
                EventBus.getDefault().post(event);
                ((FrameHomeActivity) requireActivity()).closeDrawer();
            });
            menuLayout.addView(item);
        }
    }
}
