/*
 * Looks up the message for a scanned code. execute puts its first argument, uncast, as the code
 * and posts it, typing the answer as MessageEn.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 486: the message behind a scanned code's text.
 */
public class ScanCodeRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // Because it is not cast, any object type reaches the map as given.
        request.put("code", params[0]);
        request.put("op_path", "scan.code.getmessage");
        return new ReaderResult<>(MessageEn.class).post(request);
    }
}
