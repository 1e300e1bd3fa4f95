package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 6: finish registering the account made by the SMS code check (request 4): the user
 * carries the check's one-time code and user id, and the chosen real name and password.
 */
public class RegisterRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((UserEntity) params[0]);
    }

    public Request2 build(UserEntity user) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("phone", user.phone);
        request.put("code", user.code);
        request.put("user_id", user.user_id);
        request.put("real_name", user.real_name);
        request.put("password", user.password);
        request.put("op_path", "user.account.register");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
