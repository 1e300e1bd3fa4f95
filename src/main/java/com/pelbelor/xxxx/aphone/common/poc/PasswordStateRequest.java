/*
 * Asks whether a password is set, with no params beyond the op path, and reads the flag as an
 * Integer; execute ignores its params and calls build.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 811: whether the user has set a password (1) or not (0).
 */
public class PasswordStateRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build();
    }

    public Request2 build() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("op_path", "user.password.ifset");
        ReaderResult<Integer> response = new ReaderResult<>(Integer.class);
        return response.post(request);
    }
}
