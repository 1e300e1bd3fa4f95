/*
 * Sends one course type and reads the answer as a List of CourseEntity built from a TypeToken so
 * the element type survives erasure.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 193: the practice courses (with their catalogs) of a course type.
 */
public class PracticeCourseListRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // params[0] is sent unconverted; calling with no params throws
        // ArrayIndexOutOfBoundsException.
        request.put("course_type", params[0]);
        request.put("op_path", "course.practice.getlist");
        return new ReaderResult<List<CourseEntity>>(new TypeToken<List<CourseEntity>>() {}.getType()).post(request);
    }
}
