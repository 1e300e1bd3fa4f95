/*
 * Sets whether the user's study feed is visible to others. execute casts one Integer flag, and
 * build posts it as others_visible and expects no typed answer.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 707: whether others may see the user's study feed (1) or not (0).
 */
public class SpaceVisibleRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((Integer) params[0]);
    }

    public Request2 build(int othersVisible) {
        HashMap<String, Object> request = new HashMap<>();
        // There is no range check, so any int is sent, not just 0 or 1.
        request.put("others_visible", othersVisible);
        request.put("op_path", "summer.space.setvisible");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
