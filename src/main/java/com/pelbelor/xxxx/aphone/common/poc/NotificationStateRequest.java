/*
 * Reports the notification switch as an int is_on; execute unboxes its first param and calls
 * build, and the answer is read as a plain Object.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 203: report whether the app's notifications are on (1) or off (0).
 */
public class NotificationStateRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // Pass an Integer, such as 1 or 0; a Boolean would throw ClassCastException.
        return build((Integer) params[0]);
    }

    public Request2 build(int isOn) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("is_on", isOn);
        request.put("op_path", "user.push.reportnotification");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
