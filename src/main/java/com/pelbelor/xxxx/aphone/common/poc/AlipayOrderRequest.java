/*
 * Fixes RechargeOrderRequest to the pay.alipay.createorder path and AlipayEntity as the answer
 * type; it adds nothing else.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.AlipayEntity;

/**
 * Request 65: create an Alipay order.
 */
public class AlipayOrderRequest extends RechargeOrderRequest<AlipayEntity> {

    public AlipayOrderRequest() {
        super("pay.alipay.createorder", AlipayEntity.class);
    }
}
