package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 15: set one field of the user's info (e.g. "nick_name", "real_name", "birthday");
 * answers the user. The callers' third argument is always empty and is not sent.
 */
public class UpdateUserInfoRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((String) params[0], (String) params[1]);
    }

    public Request2 build(String field, String value) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("field", field);
        request.put("value", value);
        request.put("op_path", "user.userinfo.update");
        ReaderResult<UserEntity> response = new ReaderResult<>(UserEntity.class);
        return response.post(request);
    }
}
