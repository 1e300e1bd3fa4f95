/*
 * Asks for a new medal with no params beyond the op path; execute ignores whatever it is given and
 * calls build, and the answer is read as one MedalEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.summer.entity.MedalEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 723: a medal the user got and has not seen.
 */
public class NewMedalRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // Any params passed are dropped.
        return build();
    }

    public Request2 build() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("op_path", "summer.medal.getnew");
        ReaderResult<MedalEntity> response = new ReaderResult<>(MedalEntity.class);
        return response.post(request);
    }
}
