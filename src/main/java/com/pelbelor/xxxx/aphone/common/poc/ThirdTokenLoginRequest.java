/*
 * Logs in with a partner platform's token. execute unpacks five mixed arguments into build, which
 * puts them under their wire keys with the op_path and posts the map, reading the reply as a
 * PhoneLoginEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.PhoneLoginEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 806: log in with the token of a partner platform's account.
 */
public class ThirdTokenLoginRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // App id and login type are Integers at positions 0 and 3, and the other three are
        // Strings. A null String is put into the map as it is, since a HashMap accepts null
        // values.
        return build((Integer) params[0], (String) params[1], (String) params[2], (Integer) params[3], (String) params[4]);
    }

    public Request2 build(int appId, String appName, String loginName, int loginType, String token) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("app_id", appId);
        request.put("app_name", appName);
        request.put("login_name", loginName);
        request.put("login_type", loginType);
        request.put("token", token);
        request.put("op_path", "user.login.thirdtoken");
        ReaderResult<PhoneLoginEntity> response = new ReaderResult<>(PhoneLoginEntity.class);
        return response.post(request);
    }
}
