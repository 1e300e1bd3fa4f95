/*
 * Builds the user.sms.checkcode request from a phone, password, code and request type, answered as
 * a MessageValidateEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.MessageValidateEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 4: check the SMS code of a phone; answers a one-time login code and the user id.
 */
public class CheckSmsCodeRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // params come in the order phone, password, code, type: three Strings, then a non-null
        // Integer unboxed to int.
        return build((String) params[0], (String) params[1], (String) params[2], (Integer) params[3]);
    }

    public Request2 build(String phone, String password, String code, int type) {
        HashMap<String, Object> request = new HashMap<>();
        // HashMap takes null values, so a null phone, password or code is sent as a null entry
        // rather than failing here.
        request.put("phone", phone);
        request.put("password", password);
        request.put("code", code);
        request.put("request_type", type);
        request.put("op_path", "user.sms.checkcode");
        ReaderResult<MessageValidateEntity> response = new ReaderResult<>(MessageValidateEntity.class);
        return response.post(request);
    }
}
