/*
 * Sets the user's password. execute casts its one argument to String, and build posts it unchanged
 * with the op_path, so any encryption has to happen before the call.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 812: set the user's password (encrypted).
 */
public class SetPasswordRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((String) params[0]);
    }

    public Request2 build(String password) {
        HashMap<String, Object> request = new HashMap<>();
        // The password is not checked for null or empty here.
        request.put("password", password);
        request.put("op_path", "user.password.set");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
