/*
 * Asks one order's status by out_trade_no, read as an OrderStatusEntity; execute casts its first
 * param to String and calls build.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.OrderStatusEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 68: the pay status of an order.
 */
public class OrderStatusRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // A non-String throws ClassCastException; a null passes the cast and goes into the map as
        // null.
        return build((String) params[0]);
    }

    public Request2 build(String outTradeNo) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("out_trade_no", outTradeNo);
        request.put("op_path", "pay.order.getstatus");
        ReaderResult<OrderStatusEntity> response = new ReaderResult<>(OrderStatusEntity.class);
        return response.post(request);
    }
}
