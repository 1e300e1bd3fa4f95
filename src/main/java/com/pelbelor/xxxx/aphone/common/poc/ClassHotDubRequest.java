/*
 * Builds the dubbing.class.gethotdub request for one class, answered as a ClassHotHubEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.dubbing.ClassHotHubEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 832: the dubbings of a class (class_id). */
public class ClassHotDubRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // params[0] is put as the class_id without a cast, so its type is left to the caller.
        request.put("class_id", params[0]);
        request.put("op_path", "dubbing.class.gethotdub");
        return new ReaderResult<>(ClassHotHubEntity.class).post(request);
    }
}
