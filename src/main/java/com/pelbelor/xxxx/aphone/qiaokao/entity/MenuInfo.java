package com.pelbelor.xxxx.aphone.qiaokao.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A top-level menu page of the home shell and its second-level pages (the menu JSON).
 */
public class MenuInfo implements Serializable {
    public int page_id;
    public String page_name;
    public List<SecondMenuListBean> second_menu_list;

    public static class SecondMenuListBean implements Serializable {
        public int page_id;
        public String page_name;
        /** The menu's id on the server (its modules, SMReq.menuId). */
        public int id;
        /** The ad place shown above the menu's modules (request 200). */
        public int ad_type;
        /** Which page shows the menu (QiaoXueQiaoKaoFragment.pageOf): 1 science, 2 bookshelf, else modules. */
        public int page_type;
        /** The subject of the menu's books (the shelf's coaching-book list). */
        public int subject_id;
    }
}
