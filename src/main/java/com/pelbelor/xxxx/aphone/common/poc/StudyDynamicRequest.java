/*
 * Fetches one page of a pupil's study feed. execute casts five arguments in a fixed order, and
 * build posts them with the op_path, typing the answer as a list of
 * QuickMultipleEntity.StudyDynamicEntity. Both the page number and the last row's id are sent.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.summer.entity.QuickMultipleEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 709: a page of a pupil's study feed, after the last row's id.
 */
public class StudyDynamicRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // The order is subject type, uid, last id, page, page size. The uid must be a Long and the
        // others Integers, or the cast throws ClassCastException.
        return build((Integer) params[0], (Long) params[1], (Integer) params[2], (Integer) params[3], (Integer) params[4]);
    }

    public Request2 build(int subjectType, long uid, int lastId, int page, int pageSize) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("subject_type", subjectType);
        request.put("uid", uid);
        request.put("last_id", lastId);
        request.put("page", page);
        request.put("page_size", pageSize);
        request.put("op_path", "summer.space.getdynamics");
        ReaderResult<List<QuickMultipleEntity.StudyDynamicEntity>> response = new ReaderResult<>(new TypeToken<List<QuickMultipleEntity.StudyDynamicEntity>>() {}.getType());
        return response.post(request);
    }
}
