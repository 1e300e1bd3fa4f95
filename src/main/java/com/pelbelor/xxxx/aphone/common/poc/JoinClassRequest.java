/*
 * Joins a class: execute unboxes an Integer class id into build, which posts class_id with op_path
 * school.class.join through a ReaderResult typed Object.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 229: the user joins the class of the id.
 */
public class JoinClassRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // A null id or one boxed as a Long fails here, before the map is built.
        return build((Integer) params[0]);
    }

    public Request2 build(int classId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("class_id", classId);
        request.put("op_path", "school.class.join");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
