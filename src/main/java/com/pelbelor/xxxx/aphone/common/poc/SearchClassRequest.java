/*
 * Searches classes by one key string. execute casts its argument to String, and build posts it as
 * key with the op_path, typing the answer as a list of ClassInfoEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ClassInfoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 228: the classes of an 8-digit class number or of a teacher's 11-digit phone.
 */
public class SearchClassRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((String) params[0]);
    }

    public Request2 build(String key) {
        HashMap<String, Object> request = new HashMap<>();
        // build does no length or digit check on key; it is sent exactly as given.
        request.put("key", key);
        request.put("op_path", "school.class.search");
        ReaderResult<List<ClassInfoEntity>> response = new ReaderResult<>(new TypeToken<List<ClassInfoEntity>>() {}.getType());
        return response.post(request);
    }
}
