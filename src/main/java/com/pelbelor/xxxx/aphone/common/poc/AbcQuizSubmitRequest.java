/*
 * Builds the quiz submit request: the entity's params plus book_type, sent to the path opPath()
 * returns and answered as a plain Object.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 303: a picture book's quiz result (ABCTimeQuizResultEntity) and the book type.
 */
public class AbcQuizSubmitRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        RequestParams.putEntity(request, params[0]);
        request.put("book_type", params[1]);
        // The path is read through opPath() so a subclass that overrides it sends the same params
        // to another path.
        request.put("op_path", opPath());
        return new ReaderResult<>(Object.class).post(request);
    }

    protected String opPath() {
        return "abctime.quiz.submit";
    }
}
