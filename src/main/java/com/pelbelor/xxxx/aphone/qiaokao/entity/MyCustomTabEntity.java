/*
 * Wraps a plain title as a tab for the tab layout's CustomTabEntity, so tabs can be built from
 * strings alone; both icon getters return 0 for no icon.
 */
package com.pelbelor.xxxx.aphone.qiaokao.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/** A tab with a title and no icons. */
public class MyCustomTabEntity implements CustomTabEntity {
    private final String title;

    public MyCustomTabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
