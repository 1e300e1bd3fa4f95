/*
 * Fetches stroke-order records for characters. execute posts a subject id and a character list
 * from its first two arguments and types the answer as a list of StrokeOrderEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 650: the stroke records of characters (subject, the characters).
 */
public class StrokeOrderRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("subject_id", params[0]);
        // text_list is sent as the caller's own object, uncast, so its shape is whatever params[1]
        // holds.
        request.put("text_list", params[1]);
        request.put("op_path", "course.chinese.getstrokeorder");
        return new ReaderResult<List<StrokeOrderEntity>>(new TypeToken<List<StrokeOrderEntity>>() {}.getType()).post(request);
    }
}
