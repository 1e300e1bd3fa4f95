package com.pelbelor.xxxx.aphone.qiaokao;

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

import zhl.common.base.BaseFragment;

/**
 * 首页底部菜单的“同学圈”页（page_id 40000）：显示菜单名和它的二级菜单。
 */
public class TongXueQuanFragment extends BaseFragment {
    private static final String ARG_MENU_INFO = "menu_info";

    private MenuInfo menuInfo;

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
        if (getArguments() != null) {
            menuInfo = (MenuInfo) getArguments().getSerializable(ARG_MENU_INFO);
        }
        TextView titleText = view.findViewById(R.id.tv_page_title);
        LinearLayout secondMenuLayout = view.findViewById(R.id.ll_second_menu);
        TextView contentText = view.findViewById(R.id.tv_page_content);
        if (menuInfo == null) {
            contentText.setText("菜单数据为空");
            return view;
        }
        titleText.setText(menuInfo.page_name);
        if (menuInfo.second_menu_list != null) {
            for (MenuInfo.SecondMenuListBean bean : menuInfo.second_menu_list) {
                TextView item = new TextView(getContext());
                item.setText(bean.page_name);
                item.setTextSize(16);
                item.setTextColor(0xFF333333);
                item.setPadding(32, 24, 32, 24);
                secondMenuLayout.addView(item, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return view;
    }
}
