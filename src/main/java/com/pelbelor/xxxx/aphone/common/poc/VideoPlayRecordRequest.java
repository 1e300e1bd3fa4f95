/*
 * Records one video play. execute puts its four positional arguments under their wire keys with
 * the op_path and posts them, reading the reply only as an Object.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 198: records a play of a video (catalogue module, source, page, duration).
 */
public class VideoPlayRecordRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // The arguments are put in uncast, so no type is checked here. Fewer than four arguments
        // throw ArrayIndexOutOfBoundsException.
        request.put("catalog_module_id", params[0]);
        request.put("source_id", params[1]);
        request.put("page_id", params[2]);
        request.put("duration", params[3]);
        request.put("op_path", "video.play.record");
        return new ReaderResult<>(Object.class).post(request);
    }
}
