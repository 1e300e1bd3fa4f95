/*
 * Hands in a photo homework item. execute lets RequestParams.putEntity fill the map from its first
 * argument, adds the op_path and types the answer as HomeworkSubmitResultEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.math.entity.HomeworkSubmitResultEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 674: hands in a photo homework item (CNHomeworkSubmitEntity with the uploaded pictures' urls). */
public class SubmitPicHomeworkRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        RequestParams.putEntity(request, params[0]);
        // It is put after putEntity, so it overrides any op_path the entity supplies.
        request.put("op_path", "homework.photo.submit");
        return new ReaderResult<>(HomeworkSubmitResultEntity.class).post(request);
    }
}
