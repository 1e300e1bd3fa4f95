/*
 * Posts a trade number together with the payment's order id, result code and message. The answer
 * is parsed into a plain Object, since no result type is given.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 420: report the answer of an ABC bank payment.
 */
public class AbcPayReportRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // Takes four params in this order. orderId and code are left as Object, so whatever type
        // the caller gives is sent unchanged.
        return build((String) params[0], params[1], params[2], (String) params[3]);
    }

    public Request2 build(String outTradeNo, Object orderId, Object code, String msg) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("out_trade_no", outTradeNo);
        request.put("order_id", orderId);
        request.put("code", code);
        request.put("msg", msg);
        request.put("op_path", "pay.abc.report");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
