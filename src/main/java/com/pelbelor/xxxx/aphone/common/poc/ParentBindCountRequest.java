/*
 * Sends only the op path, so any params passed to execute are ignored, and reads the count as an
 * Integer.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 750: how many parents the logged-in user has bound.
 */
public class ParentBindCountRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("op_path", "user.parent.getbindcount");
        ReaderResult<Integer> response = new ReaderResult<>(Integer.class);
        return response.post(request);
    }
}
