package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 192: a page (page_index from 0, page_size) of a catalogue section's course resources (its audio in
 * content); is_homework is false outside homework.
 */
public class SectionResourceRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("se_id", params[0]);
        request.put("page_index", params[1]);
        request.put("page_size", params[2]);
        request.put("is_homework", params[3]);
        request.put("op_path", "course.section.getresource");
        return new ReaderResult<List<CourseResourceEntity>>(new TypeToken<List<CourseResourceEntity>>() {}.getType()).post(request);
    }
}
