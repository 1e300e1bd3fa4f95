package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 88: put a question into the user's wrong-question book (type 1) or take it out (type 2):
 * type, question_guid, subject_id.
 */
public class WrongQuestionCollectRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("type", params[0]);
        request.put("question_guid", params[1]);
        request.put("subject_id", params[2]);
        request.put("op_path", "wrongbook.question.collect");
        return new ReaderResult<>(Object.class).post(request);
    }
}
