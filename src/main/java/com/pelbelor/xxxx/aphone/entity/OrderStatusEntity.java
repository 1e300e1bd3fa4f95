package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * The pay status of an order (request 68): status 2 is paid.
 */
public class OrderStatusEntity implements Serializable {
    public int status;
    public String internal_order_no;
}
