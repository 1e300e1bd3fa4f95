/*
 * Builds the request that hands an ABC bank order, as a map of params, and its pay url to the
 * server under pay.abc.submit, with AbcOrderEntity as the answer type.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcOrderEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 421: submit the ABC bank order params to its pay url.
 */
public class AbcPaySubmitRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // params[0] goes on as any Object, but params[1] must be a String or the cast throws
        // ClassCastException.
        return build(params[0], (String) params[1]);
    }

    public Request2 build(Object orderParams, String orderUrl) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("order_params_map", orderParams);
        request.put("order_url", orderUrl);
        request.put("op_path", "pay.abc.submit");
        ReaderResult<AbcOrderEntity> response = new ReaderResult<>(AbcOrderEntity.class);
        return response.post(request);
    }
}
