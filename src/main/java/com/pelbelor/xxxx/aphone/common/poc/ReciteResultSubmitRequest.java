/*
 * Turns the first param's non-null fields into params through RequestParams.putEntity and reads
 * the answer as a SubmitSentenceResultEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.recite_article_lib.entity.ReqSubmitSentenceResultEntity;
import com.pelbelor.recite_article_lib.entity.SubmitSentenceResultEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 521: stores a recited text's result (recordings, scores, times); answers its result_id. */
public class ReciteResultSubmitRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // Any object is accepted, with no cast; a null param adds no fields, so only op_path would
        // be sent.
        RequestParams.putEntity(request, params[0]);
        request.put("op_path", "chinese.recite.submit");
        return new ReaderResult<>(SubmitSentenceResultEntity.class).post(request);
    }
}
