package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 663: takes the words (material ids) of a subject out of the user's collection. */
public class DictationUncollectRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("subject_id", params[0]);
        request.put("material_ids", (List<?>) params[1]);
        request.put("op_path", "dictation.collect.cancel");
        return new ReaderResult<>(Object.class).post(request);
    }
}
