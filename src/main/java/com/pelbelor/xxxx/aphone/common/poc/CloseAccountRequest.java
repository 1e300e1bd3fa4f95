/*
 * Builds the user.account.close request, which carries only the op path and is answered as a plain
 * Object.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 732: close (delete) the logged-in user's account.
 */
public class CloseAccountRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // No params are read; no user or account key is put in the request.
        HashMap<String, Object> request = new HashMap<>();
        request.put("op_path", "user.account.close");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
