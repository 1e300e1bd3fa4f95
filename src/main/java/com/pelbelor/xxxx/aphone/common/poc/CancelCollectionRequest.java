/*
 * Builds the user.collection.cancel request from a ReqCancelCollection's params, answered as a
 * plain Object, in the same shape as AddCollectionRequest.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.entity.words.ReqCancelCollection;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Take collections (by their ids) out of the user's collection (built directly by
 * CollectionViewModel).
 */
public class CancelCollectionRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // execute only casts params[0] and delegates, so callers holding a ReqCancelCollection can
        // call build directly.
        return build((ReqCancelCollection) params[0]);
    }

    public Request2 build(ReqCancelCollection collection) {
        HashMap<String, Object> request = new HashMap<>();
        RequestParams.putEntity(request, collection);
        // op_path goes in last, so it overrides any key of that name from the entity.
        request.put("op_path", "user.collection.cancel");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
