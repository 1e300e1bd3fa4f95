/*
 * Builds the user.sms.checkbindcode request for a phone and its SMS code.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 220: check the SMS code of the phone to bind; answers if_set_pwd.
 */
public class CheckBindCodeRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((String) params[0], (String) params[1]);
    }

    public Request2 build(String phone, String code) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("phone", phone);
        request.put("code", code);
        request.put("op_path", "user.sms.checkbindcode");
        // The answer is typed as a map from names to Double, built with a TypeToken to keep both
        // type arguments, so a flag like if_set_pwd is read as a Double, e.g. 1.0, not an int.
        ReaderResult<Map<String, Double>> response = new ReaderResult<>(new TypeToken<Map<String, Double>>() {}.getType());
        return response.post(request);
    }
}
