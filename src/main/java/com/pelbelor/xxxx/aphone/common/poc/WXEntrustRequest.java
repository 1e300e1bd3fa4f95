package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.WXEntrustInfo;

/**
 * Request 606: create a WeChat auto-renew (entrust) signing.
 */
public class WXEntrustRequest extends RechargeOrderRequest<WXEntrustInfo> {

    public WXEntrustRequest() {
        super("pay.wxpay.createentrust", WXEntrustInfo.class);
    }
}
