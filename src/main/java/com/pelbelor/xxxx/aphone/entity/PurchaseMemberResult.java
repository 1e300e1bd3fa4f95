package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * The answer to a membership bought with the balance (request 69): result 1 when bought.
 */
public class PurchaseMemberResult implements Serializable {
    public int result;
}
