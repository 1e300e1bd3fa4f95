/*
 * Reports a statistics event: execute forwards its first five arguments uncast to build, which
 * puts them under event_type, page_id, event, source_id and extra, adds op_path stat.event.report
 * and posts through a ReaderResult typed Object.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 648: report a statistics event.
 */
public class EventReportRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build(params[0], params[1], params[2], params[3], params[4]);
    }

    /**
     * All parameters are Object, so build accepts any value, null included; callers must keep the
     * positional order, since nothing checks it.
     */
    public Request2 build(Object eventType, Object pageId, Object event, Object sourceId, Object extra) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("event_type", eventType);
        request.put("page_id", pageId);
        request.put("event", event);
        request.put("source_id", sourceId);
        request.put("extra", extra);
        request.put("op_path", "stat.event.report");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
