/*
 * Builds the audio.play.add request from the params of the entity given first.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 507: stores a play of a playlist entry (its fields).
 */
public class AudioPlayRecordRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        RequestParams.putEntity(request, params[0]);
        request.put("op_path", "audio.play.add");
        // ReaderResult is built with no answer type here, unlike the requests that pass a class.
        return new ReaderResult<>().post(request);
    }
}
