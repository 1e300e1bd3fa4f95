/*
 * Shows a menu page with its title and the page of its first second menu. It uses the same layout
 * as QiaoXueQiaoKaoFragment, but hides the drawer button and has no way to switch second menus.
 * The child page comes from QiaoXueQiaoKaoFragment.pageOf.
 */
package com.pelbelor.xxxx.aphone.qiaokao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.qiaokao.entity.MenuInfo;

import zhl.common.base.BaseFragment;

/**
 * 首页底部菜单的“同学圈”页（page_id 40000）：hosts the page of its first second menu.
 */
public class TongXueQuanFragment extends BaseFragment {
    private static final String ARG_MENU_INFO = "menu_info";

    public static TongXueQuanFragment newInstance(MenuInfo menuInfo) {
        TongXueQuanFragment fragment = new TongXueQuanFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MENU_INFO, menuInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_page_fragment, container, false);
        // The drawer button is hidden and given no listener, so this page never opens the drawer.
        view.findViewById(R.id.tv_drawer).setVisibility(View.GONE);
        MenuInfo menuInfo = getArguments() == null ? null : (MenuInfo) getArguments().getSerializable(ARG_MENU_INFO);
        // Without menu arguments the page stays blank, with the layout's default title.
        if (menuInfo == null) {
            return view;
        }
        ((TextView) view.findViewById(R.id.tv_page_title)).setText(menuInfo.page_name);
        // The child page is only added on a first creation. After a restore the child fragment
        // manager brings back the earlier page, and replacing it again would lose that page's
        // state.
        if (savedInstanceState == null && menuInfo.second_menu_list != null && !menuInfo.second_menu_list.isEmpty()) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_menu_page, QiaoXueQiaoKaoFragment.pageOf(menuInfo.second_menu_list.get(0))).commitAllowingStateLoss();
        }
        return view;
    }
}
