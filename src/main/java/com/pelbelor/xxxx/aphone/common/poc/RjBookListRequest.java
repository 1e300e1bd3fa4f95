/*
 * Asks for the point-reading textbooks that can be chosen. execute ignores any arguments and
 * delegates to build, which sends only the op_path.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.personal.entity.RjBookEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 482: the textbooks that can be chosen for point reading.
 */
public class RjBookListRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build();
    }

    public Request2 build() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("op_path", "book.rj.getlist");
        // Gson's TypeToken subclass keeps the generic List<RjBookEntity> type, which a plain class
        // literal would lose to erasure.
        ReaderResult<List<RjBookEntity>> response = new ReaderResult<>(new TypeToken<List<RjBookEntity>>() {}.getType());
        return response.post(request);
    }
}
