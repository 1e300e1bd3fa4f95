/*
 * Reports the time spent watching a homework video. execute reads five fields of a
 * CourseResourceEntity into the map, adds the op_path and sends it through postMath rather than
 * post, with no typed answer.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 239: the time spent watching a homework's video (the resource's spend_time, in seconds). */
public class SubmitVideoTimeRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // params[0] must be a non-null CourseResourceEntity; spend_time is taken from it as is,
        // with no unit conversion.
        CourseResourceEntity resource = (CourseResourceEntity) params[0];
        HashMap<String, Object> request = new HashMap<>();
        request.put("homework_id", resource.homework_id);
        request.put("catalog_id", resource.catalog_id);
        request.put("homework_item_type", resource.homework_item_type);
        request.put("module_id", resource.module_id);
        request.put("spend_time", resource.spend_time);
        request.put("op_path", "mathgroup.homework.submitvideotime");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.postMath(request);
    }
}
