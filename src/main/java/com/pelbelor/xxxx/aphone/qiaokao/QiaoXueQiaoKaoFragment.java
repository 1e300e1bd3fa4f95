/*
 * Shows one top menu's page: a title bar and a container, fl_menu_page, that holds the page of the
 * selected second menu. The selection starts at the first second menu and changes through
 * selectSecondMenu or refresh. Each change goes through render, which sets the title and swaps the
 * child page. pageOf picks the page class from page_type and is also used by TongXueQuanFragment.
 * render does nothing until the view exists, so a selection made earlier is shown once
 * onCreateView runs.
 */
package com.pelbelor.xxxx.aphone.qiaokao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.fragment.AssistantCommonAllFragment;
import com.pelbelor.xxxx.aphone.qiaokao.entity.MenuInfo;

import zhl.common.base.BaseFragment;

/**
 * A top page of the home (10000, 20000, 30000): hosts the page of its selected second menu (the
 * first at the start); the title bar's button opens the home's drawer.
 */
public class QiaoXueQiaoKaoFragment extends BaseFragment {
    private static final String ARG_MENU_INFO = "menu_info";
    /**
     * These are the page_type values pageOf checks; any other value gets the plain SMBaseFragment
     * page.
     */
    public static final int PAGE_SCIENCE = 1;
    public static final int PAGE_BOOKSHELF = 2;

    private MenuInfo menuInfo;
    private MenuInfo.SecondMenuListBean selectedSecondMenu;
    private TextView titleText;

    public static QiaoXueQiaoKaoFragment newInstance(MenuInfo menuInfo) {
        QiaoXueQiaoKaoFragment fragment = new QiaoXueQiaoKaoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MENU_INFO, menuInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /** The page of a second menu, by its page_type. */
    static Fragment pageOf(MenuInfo.SecondMenuListBean bean) {
        switch (bean.page_type) {
            case PAGE_SCIENCE:
                return SMQualitySynchronizeFragment.newInstance(bean);
            case PAGE_BOOKSHELF:
                return BookShelfFragment.newInstance(bean);
            default:
                return SMBaseFragment.newInstance(bean);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            menuInfo = (MenuInfo) getArguments().getSerializable(ARG_MENU_INFO);
        }
        // It is only set while still null, so an earlier selection on this instance is kept. A
        // menu with no second menus leaves it null, and render then shows only the menu's
        // page_name.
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
        // The cast requires the host activity to be a FrameHomeActivity.
        view.findViewById(R.id.tv_drawer).setOnClickListener(v -> ((FrameHomeActivity) requireActivity()).openDrawer());
        // The child page lives in this view's container, so render runs each time the view is
        // created to put the current selection back.
        render();
        return view;
    }

    /**
     * 切到一个二级菜单（首页收到打开某个菜单页的通知时调用）。
     */
    public void selectSecondMenu(MenuInfo.SecondMenuListBean secondMenu) {
        // A null menu is ignored and the current page stays.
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
            // The first second menu whose page_id equals value wins: value 10001 selects the menu
            // with page_id 10001, and a value that matches none changes nothing.
            for (MenuInfo.SecondMenuListBean bean : menuInfo.second_menu_list) {
                if (bean.page_id == value) {
                    selectSecondMenu(bean);
                    return;
                }
            }
        }
    }

    /** The shelf's empty area and 更多: the coaching-book list of the menu's subject in place of the shelf. */
    public void showMoreBooks() {
        // This replaces the child page in fl_menu_page, so the next render, from a new selection
        // or a new view, puts the menu's page back. It reads subject_id from selectedSecondMenu,
        // so a second menu must be selected.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_menu_page, AssistantCommonAllFragment.newInstance(0, selectedSecondMenu.subject_id))
                .commitAllowingStateLoss();
    }

    public MenuInfo.SecondMenuListBean getSelectedSecondMenu() {
        return selectedSecondMenu;
    }

    private void render() {
        // Before onCreateView there is no title view, and without menuInfo there is nothing to
        // show.
        if (titleText == null || menuInfo == null) {
            return;
        }
        titleText.setText(selectedSecondMenu == null ? menuInfo.page_name : selectedSecondMenu.page_name);
        if (selectedSecondMenu != null) {
            // commitAllowingStateLoss lets a selection that arrives after the state is saved still
            // swap the page instead of throwing.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_menu_page, pageOf(selectedSecondMenu)).commitAllowingStateLoss();
        }
    }
}
