/*
 * Hands in a spoken sentence work. RequestParams.putEntity fills the map from the first argument,
 * the op_path is added after it, and the answer is typed as SubmitWorksResponseEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.chinese.entity.SubmitWorksResponseEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 497: hands in a spoken sentence (SubmitWorksEntity); answers the stored work. */
public class SubmitWorksRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // It is uncast, so any object can reach putEntity here.
        RequestParams.putEntity(request, params[0]);
        request.put("op_path", "chinese.sentence.submitworks");
        return new ReaderResult<>(SubmitWorksResponseEntity.class).post(request);
    }
}
