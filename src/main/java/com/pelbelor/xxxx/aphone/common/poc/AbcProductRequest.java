/*
 * Builds the request that asks abctime.product.get for the product of one level, answered as an
 * AbcPayProductEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcPayProductEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 416: the product that opens a picture-book level (cid).
 */
public class AbcProductRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // params[0] is put as it is, with no cast, so any type reaches the map; a call with no
        // params throws ArrayIndexOutOfBoundsException.
        request.put("cid", params[0]);
        request.put("op_path", "abctime.product.get");
        ReaderResult<AbcPayProductEntity> response = new ReaderResult<>(AbcPayProductEntity.class);
        return response.post(request);
    }
}
