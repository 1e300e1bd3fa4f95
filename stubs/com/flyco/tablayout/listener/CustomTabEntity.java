// Stand-in for FlycoTabLayout's com.flyco.tablayout.listener.CustomTabEntity.
package com.flyco.tablayout.listener;

/** One tab of a CommonTabLayout: its title and icons. */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
