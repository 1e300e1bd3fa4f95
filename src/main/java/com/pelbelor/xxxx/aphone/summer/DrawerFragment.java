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
import com.pelbelor.xxxx.aphone.qiaokao.entity.MenuInfo;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;

/**
 * 首页侧边栏：打开时显示首页传来的二级菜单列表。
 */
public class DrawerFragment extends BaseFragment {
    private final List<MenuInfo.SecondMenuListBean> menuList = new ArrayList<>();
    private LinearLayout menuLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_page_fragment, container, false);
        ((TextView) view.findViewById(R.id.tv_page_title)).setText("菜单");
        menuLayout = view.findViewById(R.id.ll_second_menu);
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
        if (menuLayout == null) {
            return;
        }
        menuLayout.removeAllViews();
        for (MenuInfo.SecondMenuListBean bean : menuList) {
            TextView item = new TextView(getContext());
            item.setText(bean.page_name);
            item.setTextSize(16);
            item.setTextColor(0xFF333333);
            item.setPadding(32, 24, 32, 24);
            menuLayout.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
