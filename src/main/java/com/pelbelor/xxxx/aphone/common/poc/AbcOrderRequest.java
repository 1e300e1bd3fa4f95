/*
 * execute takes the trade number from params[0] and hands it to build. build posts it under the op
 * path pay.abc.getorder, and the answer is parsed as AbcOrderEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcOrderEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 418: the ABC bank order of a trade.
 */
public class AbcOrderRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // A first param that is not a String fails here with a ClassCastException, while a null
        // passes through and is sent as null.
        return build((String) params[0]);
    }

    public Request2 build(String outTradeNo) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("out_trade_no", outTradeNo);
        request.put("op_path", "pay.abc.getorder");
        ReaderResult<AbcOrderEntity> response = new ReaderResult<>(AbcOrderEntity.class);
        return response.post(request);
    }
}
