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
 * 首页底部菜单的一个一级页面（巧学巧考等）：显示一级菜单名和它的二级菜单，选中的二级菜单高亮。
 */
public class QiaoXueQiaoKaoFragment extends BaseFragment {
    private static final String ARG_MENU_INFO = "menu_info";
    private static final int COLOR_SELECTED = 0xFF1E88E5;
    private static final int COLOR_NORMAL = 0xFF333333;

    private MenuInfo menuInfo;
    private MenuInfo.SecondMenuListBean selectedSecondMenu;

    private TextView titleText;
    private LinearLayout secondMenuLayout;
    private TextView contentText;

    public static QiaoXueQiaoKaoFragment newInstance(MenuInfo menuInfo) {
        QiaoXueQiaoKaoFragment fragment = new QiaoXueQiaoKaoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MENU_INFO, menuInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            menuInfo = (MenuInfo) getArguments().getSerializable(ARG_MENU_INFO);
        }
        if (selectedSecondMenu == null && menuInfo != null && menuInfo.second_menu_list != null
                && !menuInfo.second_menu_list.isEmpty()) {
            selectedSecondMenu = menuInfo.second_menu_list.get(0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_page_fragment, container, false);
        titleText = view.findViewById(R.id.tv_page_title);
        secondMenuLayout = view.findViewById(R.id.ll_second_menu);
        contentText = view.findViewById(R.id.tv_page_content);
        render();
        return view;
    }

    /**
     * 切到一个二级菜单（首页收到打开某个菜单页的通知时调用）。
     */
    public void selectSecondMenu(MenuInfo.SecondMenuListBean secondMenu) {
        if (secondMenu != null) {
            selectedSecondMenu = secondMenu;
            render();
        }
    }

    /**
     * 刷新页面；value 是某个二级菜单的 page_id 时切到它。
     */
    public void refresh(int value) {
        if (menuInfo != null && menuInfo.second_menu_list != null) {
            for (MenuInfo.SecondMenuListBean bean : menuInfo.second_menu_list) {
                if (bean.page_id == value) {
                    selectedSecondMenu = bean;
                    break;
                }
            }
        }
        render();
    }

    public MenuInfo.SecondMenuListBean getSelectedSecondMenu() {
        return selectedSecondMenu;
    }

    private void render() {
        if (titleText == null) {
            return;
        }
        if (menuInfo == null) {
            titleText.setText("");
            contentText.setText("菜单数据为空");
            return;
        }
        titleText.setText(menuInfo.page_name);
        secondMenuLayout.removeAllViews();
        if (menuInfo.second_menu_list != null) {
            for (final MenuInfo.SecondMenuListBean bean : menuInfo.second_menu_list) {
                TextView item = new TextView(getContext());
                item.setText(bean.page_name);
                item.setTextSize(16);
                item.setPadding(32, 24, 32, 24);
                boolean selected = bean == selectedSecondMenu;
                item.setSelected(selected);
                item.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
                item.setOnClickListener(v -> selectSecondMenu(bean));
                secondMenuLayout.addView(item, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        contentText.setText(selectedSecondMenu == null ? "" : "当前：" + selectedSecondMenu.page_name);
    }
}
