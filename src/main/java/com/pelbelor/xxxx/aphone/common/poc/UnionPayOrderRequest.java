/*
 * Creates a UnionPay order by handing RechargeOrderRequest its op_path and the UnionPayEntity
 * reply type.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.UnionPayEntity;

/**
 * Request 67: create a UnionPay order.
 */
public class UnionPayOrderRequest extends RechargeOrderRequest<UnionPayEntity> {

    public UnionPayOrderRequest() {
        super("pay.unionpay.createorder", UnionPayEntity.class);
    }
}
