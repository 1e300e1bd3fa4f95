/*
 * Copies six fields of an OutwardQSubmitEntity into params beside the op path and reads the answer
 * as an Integer.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardQSubmitEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 164: the result of an outward period; answers the stored result's id. */
public class OutwardSubmitRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // Fields are copied one by one rather than through RequestParams.putEntity, so only these
        // six are sent and null fields are still put into the map.
        OutwardQSubmitEntity entity = (OutwardQSubmitEntity) params[0];
        HashMap<String, Object> request = new HashMap<>();
        request.put("lesson_id", entity.lesson_id);
        request.put("period_id", entity.period_id);
        request.put("question_guids", entity.question_guids);
        request.put("if_right", entity.if_right);
        request.put("remark", entity.remark);
        request.put("star", entity.star);
        request.put("op_path", "outward.period.submit");
        return new ReaderResult<>(Integer.class).post(request);
    }
}
