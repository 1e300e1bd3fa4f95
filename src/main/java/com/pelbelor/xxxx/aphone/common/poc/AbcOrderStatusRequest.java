/*
 * Has the same shape as the order request, but the op path pay.abc.getstatus asks for the trade's
 * pay status, and the answer is parsed as AbcOrderStatusEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcOrderStatusEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 419: the pay status of an ABC bank trade.
 */
public class AbcOrderStatusRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // Only params[0] is read, and any extra params are ignored. The cast throws if that param
        // is not a String.
        return build((String) params[0]);
    }

    public Request2 build(String outTradeNo) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("out_trade_no", outTradeNo);
        request.put("op_path", "pay.abc.getstatus");
        ReaderResult<AbcOrderStatusEntity> response = new ReaderResult<>(AbcOrderStatusEntity.class);
        return response.post(request);
    }
}
