/*
 * Asks for the member info of one type; execute just unboxes its first param and hands it to
 * build, which callers can also use directly.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 60: the user's member info.
 */
public class MemberInfoRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // Needs an Integer: a Long throws ClassCastException, null a NullPointerException on
        // unboxing.
        return build((Integer) params[0]);
    }

    public Request2 build(int type) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("type", type);
        request.put("op_path", "user.member.getmemberinfo");
        ReaderResult<UserMemberEntity> response = new ReaderResult<>(UserMemberEntity.class);
        return response.post(request);
    }
}
