/*
 * Praises one sentence work. execute posts its first argument as works_id with the op_path and
 * expects no typed answer.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 498: the user praises a sentence work (its id). */
public class SentenceWorksPraiseRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // It is sent uncast, in whatever type the caller passed.
        request.put("works_id", params[0]);
        request.put("op_path", "chinese.sentence.praise");
        return new ReaderResult<>(Object.class).post(request);
    }
}
