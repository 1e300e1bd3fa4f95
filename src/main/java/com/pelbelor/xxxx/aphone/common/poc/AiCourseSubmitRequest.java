/*
 * Builds the homework.aicourse.submit request by copying the given entity's fields into the params
 * map.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.course.RequestAiCourseEntity;

import java.util.Map;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 799: the time spent on an AI course homework item (RequestAiCourseEntity). */
public class AiCourseSubmitRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // The entity is turned into JSON and read back as a map; LONG_OR_DOUBLE makes whole
        // numbers Long, so a field of 30 is sent as 30, not 30.0, and fields Gson leaves out of
        // the JSON, such as nulls, are left out of the request.
        request.putAll(new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().<Map<String, Object>>fromJson(new Gson().toJson(params[0]), new TypeToken<Map<String, Object>>() {}.getType()));
        request.put("op_path", "homework.aicourse.submit");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
