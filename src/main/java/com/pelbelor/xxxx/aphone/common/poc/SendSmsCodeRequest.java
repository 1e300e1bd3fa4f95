/*
 * Asks the server to text a verification code. execute casts its argument to UserEntity, and build
 * sends that user's phone and request type with the op_path.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 3: send an SMS verification code to the user's phone (requestType: 15 login, 6 bind).
 */
public class SendSmsCodeRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((UserEntity) params[0]);
    }

    public Request2 build(UserEntity user) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("phone", user.phone);
        // The purpose of the code comes from requestType, sent as whatever value the entity holds.
        request.put("request_type", user.requestType);
        request.put("op_path", "user.sms.sendcode");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
