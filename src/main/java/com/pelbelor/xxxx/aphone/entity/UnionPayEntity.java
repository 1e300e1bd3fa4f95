package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * A UnionPay order (request 67): the pay plugin's order number and the app's own.
 */
public class UnionPayEntity implements Serializable {
    private String out_order_no;
    private String internal_order_no;

    public String getOut_order_no() {
        return out_order_no;
    }

    public String getInternal_order_no() {
        return internal_order_no;
    }
}
