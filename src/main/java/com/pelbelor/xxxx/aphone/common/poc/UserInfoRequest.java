/*
 * Fetches the logged-in user's info. The request carries only its op_path, and the reply is read
 * as a UserEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 2: the logged-in user's info (books, class, member).
 */
public class UserInfoRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // Any arguments are ignored, and the request names no user.
        return build();
    }

    public Request2 build() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("op_path", "user.userinfo.getuserinfo");
        ReaderResult<UserEntity> response = new ReaderResult<>(UserEntity.class);
        return response.post(request);
    }
}
