package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 21: change the user's phone to a new one, with the one-time code of its SMS check (4).
 */
public class UpdatePhoneRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((String) params[0], (String) params[1]);
    }

    public Request2 build(String phone, String code) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("phone", phone);
        request.put("code", code);
        request.put("op_path", "user.phone.update");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
