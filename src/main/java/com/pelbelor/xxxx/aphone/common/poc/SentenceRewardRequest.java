/*
 * Claims the reward of one sentence module. execute posts its first argument as module_id with the
 * op_path and expects no typed answer.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 786: claims a sentence module's (module_id) gold, paid once. */
public class SentenceRewardRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // It is passed uncast, so its type is whatever the caller supplies.
        request.put("module_id", params[0]);
        request.put("op_path", "chinese.sentence.getreward");
        return new ReaderResult<>(Object.class).post(request);
    }
}
