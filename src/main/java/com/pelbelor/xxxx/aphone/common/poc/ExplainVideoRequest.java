/*
 * Fetches an explained video's info: execute casts params[0] to ReqVideoPlay, and build copies its
 * task_video_id, template and task_id fields into the map, adds op_path homework.video.getinfo and
 * posts through a ReaderResult of RspVideoPlay.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.ReqVideoPlay;
import com.pelbelor.xxxx.aphone.entity.RspVideoPlay;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 619: an explained video (task_video_id, its template and task) with the user's favourite state.
 */
public class ExplainVideoRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((ReqVideoPlay) params[0]);
    }

    public Request2 build(ReqVideoPlay video) {
        HashMap<String, Object> request = new HashMap<>();
        // video must not be null; reading its first field throws NullPointerException before any
        // request is posted.
        request.put("task_video_id", video.task_video_id);
        request.put("template", video.template);
        request.put("task_id", video.task_id);
        request.put("op_path", "homework.video.getinfo");
        ReaderResult<RspVideoPlay> response = new ReaderResult<>(RspVideoPlay.class);
        return response.post(request);
    }
}
