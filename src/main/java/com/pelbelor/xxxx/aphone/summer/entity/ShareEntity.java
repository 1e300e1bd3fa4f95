package com.pelbelor.xxxx.aphone.summer.entity;

/**
 * A page the app is shared as: its title and address.
 */
public class ShareEntity {
    public String title;
    public String url;
}
