/*
 * Asks when the point-reading choice period ends. execute ignores its arguments, and build posts
 * only the op_path, with the answer typed as RjTimeEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.personal.entity.RjTimeEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 505: the end of the point-reading choice period.
 */
public class RjTimeRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // No argument is read, so an empty call is enough.
        return build();
    }

    public Request2 build() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("op_path", "book.rj.gettime");
        ReaderResult<RjTimeEntity> response = new ReaderResult<>(RjTimeEntity.class);
        return response.post(request);
    }
}
