/*
 * Fetches the user's textbook choices for one subject. execute unpacks the subject id and hands it
 * to build, which puts it beside the op_path and posts the map.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.personal.entity.RjChoiceEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 469: the user's point-reading textbook choices of a subject.
 */
public class RjChoiceRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // params[0] must be an Integer; a null here throws NullPointerException when it is unboxed
        // into build's int.
        return build((Integer) params[0]);
    }

    public Request2 build(int subjectId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("subject_id", subjectId);
        request.put("op_path", "book.rj.getchoice");
        ReaderResult<RjChoiceEntity> response = new ReaderResult<>(RjChoiceEntity.class);
        return response.post(request);
    }
}
