/*
 * Fetches the writing course of one stroke. execute posts the stroke name and then the subject id
 * from its first two arguments, typing the answer as StrokeOrderWriteCourseEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderWriteCourseEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 651: the writing course of a stroke (stroke name, subject).
 */
public class StrokeWriteCourseRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // The order differs from StrokeOrderRequest: here the stroke name is params[0] and the
        // subject id is params[1].
        request.put("stroke_name", params[0]);
        request.put("subject_id", params[1]);
        request.put("op_path", "course.chinese.getstrokecourse");
        return new ReaderResult<>(StrokeOrderWriteCourseEntity.class).post(request);
    }
}
