package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * A WeChat entrusted (auto-renew) signing (request 606): the page to sign on and the app's order
 * number.
 */
public class WXEntrustInfo implements Serializable {
    public String url;
    public String internal_order_no;
}
