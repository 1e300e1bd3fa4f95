package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.MessageValidateEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 5: set a new password after a forgotten one, proved by the answer of the SMS code check
 * (request 4: its one-time code and the user id).
 */
public class ResetPasswordRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((String) params[0], (MessageValidateEntity) params[1]);
    }

    public Request2 build(String password, MessageValidateEntity validateMessage) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("password", password);
        request.put("code", validateMessage != null ? validateMessage.code : "");
        request.put("uid", validateMessage != null ? validateMessage.uid : 0);
        request.put("op_path", "user.password.reset");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
