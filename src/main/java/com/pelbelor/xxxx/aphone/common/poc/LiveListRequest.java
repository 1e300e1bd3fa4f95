/*
 * Lists live classes: execute puts params[0] uncast as version, adds op_path live.course.getlist
 * and posts through a ReaderResult typed as a List of LiveInfoEntity, the same entity type the
 * single live class request uses.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.live.entity.LiveInfoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 757: the live classes for an app version.
 */
public class LiveListRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("version", params[0]);
        request.put("op_path", "live.course.getlist");
        return new ReaderResult<List<LiveInfoEntity>>(new TypeToken<List<LiveInfoEntity>>() {}.getType()).post(request);
    }
}
