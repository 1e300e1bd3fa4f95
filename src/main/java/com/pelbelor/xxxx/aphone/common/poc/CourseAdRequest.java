/*
 * Requests the ad list of one ad place: execute unboxes params[0] into build, which sends it under
 * type and posts through a ReaderResult typed as a List of CourseAdEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 200: the ads of an ad place (79 after login, 80 device banner).
 */
public class CourseAdRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((Integer) params[0]);
    }

    public Request2 build(int type) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("type", type);
        request.put("op_path", "course.ad.getadlist");
        // TypeToken is needed because List<CourseAdEntity> has no Class object of its own; the
        // anonymous subclass records the full generic type.
        ReaderResult<List<CourseAdEntity>> response = new ReaderResult<>(new TypeToken<List<CourseAdEntity>>() {}.getType());
        return response.post(request);
    }
}
