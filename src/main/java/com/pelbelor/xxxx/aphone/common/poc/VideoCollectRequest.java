/*
 * Adds a video to the favourites or removes it. build copies a ReqCollect's fields into the map
 * with RequestParams.putEntity, adds the op_path and posts it, reading the reply only as an
 * Object.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.ReqCollect;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 618: add an explained video to the favourites (status 0) or remove it (status 1).
 */
public class VideoCollectRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((ReqCollect) params[0]);
    }

    public Request2 build(ReqCollect collect) {
        HashMap<String, Object> request = new HashMap<>();
        // Whether the video is added or removed is carried only by the entity's fields; this class
        // adds no key of its own besides op_path.
        RequestParams.putEntity(request, collect);
        request.put("op_path", "homework.favorite.setvideo");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
