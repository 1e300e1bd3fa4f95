/*
 * Fetches one module resource of a catalogue: execute takes three positional arguments, source,
 * module and catalogue, puts them uncast under their keys with op_path
 * course.catalog.getmoduleresource and posts through a ReaderResult of CourseResourceEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 520: a course module of a catalogue (course source, module, catalogue): its module_type and content. */
public class CourseSourceResourceRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // Argument order matters: swapping module and catalogue still compiles and sends, since
        // all three are plain Objects and nothing checks them.
        request.put("source", params[0]);
        request.put("module_id", params[1]);
        request.put("catalog_id", params[2]);
        request.put("op_path", "course.catalog.getmoduleresource");
        return new ReaderResult<>(CourseResourceEntity.class).post(request);
    }
}
