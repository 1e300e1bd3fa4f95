/*
 * Builds the school.class.apply request from two fields of a ClassInfoEntity, answered as a plain
 * Object.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.ClassInfoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 230: the user applies to join a class, with a message to its admin.
 */
public class ApplyClassRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((ClassInfoEntity) params[0]);
    }

    public Request2 build(ClassInfoEntity classInfo) {
        HashMap<String, Object> request = new HashMap<>();
        // Only class_id and applay_msg are read from the entity; a null classInfo throws
        // NullPointerException here, before the request is built.
        request.put("class_id", classInfo.class_id);
        request.put("applay_msg", classInfo.applay_msg);
        request.put("op_path", "school.class.apply");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
