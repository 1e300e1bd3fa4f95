/*
 * Builds the task.calendar.report request from a result, a task type and a task id, answered as a
 * plain Object.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 688: report the result of adding a calendar event for a task.
 */
public class CalendarReportRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // All three params go on uncast, in the order result, task type, task id; with fewer than
        // three, ArrayIndexOutOfBoundsException is thrown.
        return build(params[0], params[1], params[2]);
    }

    public Request2 build(Object result, Object taskType, Object taskId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("result", result);
        request.put("task_type", taskType);
        request.put("task_id", taskId);
        request.put("op_path", "task.calendar.report");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
