/*
 * Logs in by sending the encrypted user info string as user_info and reads the answer as a
 * PhoneLoginEntity; execute casts its first param to String and calls build.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.PhoneLoginEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 809: log in a PAD user by its encrypted user info.
 */
public class PadLoginRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((String) params[0]);
    }

    public Request2 build(String userInfo) {
        HashMap<String, Object> request = new HashMap<>();
        // The string is sent as given; no encoding happens here.
        request.put("user_info", userInfo);
        request.put("op_path", "user.login.padlogin");
        ReaderResult<PhoneLoginEntity> response = new ReaderResult<>(PhoneLoginEntity.class);
        return response.post(request);
    }
}
