/*
 * Describes one payment channel with private fields, getters only, no setters and no constructor
 * that takes values, so the fields are filled by code that writes them directly.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * A payment channel (request 64); type 1 Alipay, 3 UnionPay, 8 WeChat.
 */
public class ChannelEntity implements Serializable {
    private int id;
    private int type;
    private String name;
    private String logo;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
