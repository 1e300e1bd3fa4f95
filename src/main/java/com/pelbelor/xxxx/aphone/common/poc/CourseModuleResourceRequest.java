/*
 * Fetches a course module's resource in one step: execute puts params[0] as module_id without any
 * cast, adds the op_path and posts through a ReaderResult typed for CourseResourceEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 752: a course module's resource (material ids, content, question guids).
 */
public class CourseModuleResourceRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // No cast happens here, so whatever object the caller passes, null included, goes into the
        // map as it is.
        request.put("module_id", params[0]);
        request.put("op_path", "course.module.getresource");
        ReaderResult<CourseResourceEntity> response = new ReaderResult<>(CourseResourceEntity.class);
        return response.post(request);
    }
}
