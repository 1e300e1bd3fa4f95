/*
 * Logs in with a real name, class id and password and reads the answer as a TokenEntity; execute
 * casts its three params and calls build.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.oauth.TokenEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 743: log in with real name, class and password.
 */
public class RealNameLoginRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // The class id must be passed as a Long: an Integer such as 5 throws ClassCastException,
        // though build itself takes 5 as long by widening.
        return build((String) params[0], (Long) params[1], (String) params[2]);
    }

    public Request2 build(String realName, long classId, String password) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("real_name", realName);
        request.put("class_id", classId);
        request.put("password", password);
        request.put("op_path", "user.login.realname");
        ReaderResult<TokenEntity> response = new ReaderResult<>(TokenEntity.class);
        return response.post(request);
    }
}
