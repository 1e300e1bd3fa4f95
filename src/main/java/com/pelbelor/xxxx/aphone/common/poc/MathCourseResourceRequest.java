/*
 * Maps six positional params, in a fixed order, onto the course-resource query and expects an
 * ArrayList of CourseResourceEntity back; unlike most builders here it goes through postMath
 * rather than post.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.ArrayList;
import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 243: the maths course resources of a homework item (the video first, then its exercise). */
public class MathCourseResourceRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // Callers must pass at least six params in this order; fewer throws
        // ArrayIndexOutOfBoundsException, and each value is sent as given, unconverted.
        HashMap<String, Object> request = new HashMap<>();
        request.put("homework_id", params[0]);
        request.put("catalog_id", params[1]);
        request.put("online_type", params[2]);
        request.put("subject_id", params[3]);
        request.put("deal_type", params[4]);
        request.put("homework_item_type", params[5]);
        request.put("op_path", "mathgroup.homework.getcourseresource");
        ReaderResult<ArrayList<CourseResourceEntity>> response = new ReaderResult<>(new TypeToken<ArrayList<CourseResourceEntity>>() {}.getType());
        return response.postMath(request);
    }
}
