/*
 * Builds the code-login call: execute unpacks a String code and a Long uid from its arguments and
 * hands them to build, which fills a map with code, uid and op_path and posts it through a
 * ReaderResult typed for PhoneLoginEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.PhoneLoginEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 666: log in with the one-time code of a checked SMS code.
 */
public class CodeLoginRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // params[1] must be a boxed Long; an Integer uid throws ClassCastException even when its
        // value fits, and a null one throws NullPointerException when unboxed to long.
        return build((String) params[0], (Long) params[1]);
    }

    public Request2 build(String code, long uid) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("code", code);
        request.put("uid", uid);
        request.put("op_path", "user.login.codelogin");
        ReaderResult<PhoneLoginEntity> response = new ReaderResult<>(PhoneLoginEntity.class);
        return response.post(request);
    }
}
