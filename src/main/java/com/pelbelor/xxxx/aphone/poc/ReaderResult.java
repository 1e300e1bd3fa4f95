package com.pelbelor.xxxx.aphone.poc;

import java.lang.reflect.Type;
import java.util.Map;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;

/**
 * The app's result: made with the type the answer's data is read as (a class, or a Gson
 * TypeToken type for lists), then turned into the request that fills it. The same object comes
 * back to the callback as its AbsResult.
 */
public class ReaderResult<T> extends AbsResult<T> {

    public ReaderResult() {
        super();
    }

    public ReaderResult(Class<T> type) {
        super(type);
    }

    public ReaderResult(Type type) {
        super(type);
    }

    /** A request of the map's "op_path" with the rest of the map as params, read into this. */
    public Request2 post(Map<String, Object> request) {
        return new Request2((String) request.get("op_path"), request, this);
    }

    /** A request to the maths group's ops (their op_path starts with "mathgroup."). */
    public Request2 postMath(Map<String, Object> request) {
        return post(request);
    }
}
