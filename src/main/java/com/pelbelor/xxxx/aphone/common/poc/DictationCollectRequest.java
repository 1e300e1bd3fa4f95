/*
 * Adds a dictation word to the collection: execute casts params[0] to LWAddCollectParamsEntity,
 * passes the map and that entity to RequestParams.putEntity, then adds op_path and posts with a
 * ReaderResult typed Object.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.LWAddCollectParamsEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 662: collects a dictation word for the user. */
public class DictationCollectRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        RequestParams.putEntity(request, (LWAddCollectParamsEntity) params[0]);
        // op_path is put after putEntity, so if that step wrote the same key, this value replaces
        // it.
        request.put("op_path", "dictation.collect.add");
        return new ReaderResult<>(Object.class).post(request);
    }
}
