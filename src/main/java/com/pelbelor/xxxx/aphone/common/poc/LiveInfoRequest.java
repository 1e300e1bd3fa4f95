/*
 * Fetches one live class: execute puts params[0] uncast under id, adds op_path live.course.getinfo
 * and posts through a ReaderResult given LiveInfoEntity both as its type argument and as its
 * class.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.live.entity.LiveInfoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 671: a live class by id, as it is now.
 */
public class LiveInfoRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("id", params[0]);
        request.put("op_path", "live.course.getinfo");
        return new ReaderResult<LiveInfoEntity>(LiveInfoEntity.class).post(request);
    }
}
