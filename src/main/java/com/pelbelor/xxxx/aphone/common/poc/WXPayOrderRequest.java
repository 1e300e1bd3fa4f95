package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.WXPayEntity;

/**
 * Request 66: create a WeChat pay order.
 */
public class WXPayOrderRequest extends RechargeOrderRequest<WXPayEntity> {

    public WXPayOrderRequest() {
        super("pay.wxpay.createorder", WXPayEntity.class);
    }
}
