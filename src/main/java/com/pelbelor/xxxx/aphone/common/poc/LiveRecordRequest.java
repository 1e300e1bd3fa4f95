/*
 * Turns a ReqLive's live_id and type into the save-record params; the answer is read as a plain
 * Object, so no typed data comes back.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.ReqLive;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 513: stores a record of a live class watched (live_id, type).
 */
public class LiveRecordRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // params[0] must be a ReqLive, else ClassCastException; null fails at the field reads.
        ReqLive live = (ReqLive) params[0];
        HashMap<String, Object> request = new HashMap<>();
        request.put("live_id", live.live_id);
        request.put("type", live.type);
        request.put("op_path", "live.course.saverecord");
        return new ReaderResult<Object>(Object.class).post(request);
    }
}
