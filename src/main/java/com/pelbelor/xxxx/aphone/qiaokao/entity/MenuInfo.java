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
    }
}
