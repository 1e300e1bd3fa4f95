package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * An Alipay order (request 65): the signed order string for the Alipay SDK.
 */
public class AlipayEntity implements Serializable {
    private String sign;

    public String getSign() {
        return sign;
    }
}
