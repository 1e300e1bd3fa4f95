/*
 * Builds the zxf.aicorrect.errorfeedback request for one option id and feedback type, answered as
 * a plain Object.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 465: report an AI-corrected answer as wrong (option id; type 1 wrong answer, 2 wrongly judged).
 */
public class AiErrorFeedbackRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // Both params must be Integers; a null one throws NullPointerException when build unboxes
        // it to int, and a wrong type throws ClassCastException.
        return build((Integer) params[0], (Integer) params[1]);
    }

    public Request2 build(int optionId, int type) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("option_id", optionId);
        request.put("type", type);
        request.put("op_path", "zxf.aicorrect.errorfeedback");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
