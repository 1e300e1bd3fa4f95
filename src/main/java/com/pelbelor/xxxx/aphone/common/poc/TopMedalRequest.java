/*
 * Fetches a pupil's medal wall by uid and reads the reply as a TopMedalEntity. build sends only
 * the uid and the op_path.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.summer.entity.TopMedalEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 724: a pupil's medal wall (uid 0: the user's own).
 */
public class TopMedalRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // The uid must come boxed as a Long. An Integer argument throws ClassCastException even
        // when its value would fit.
        return build((Long) params[0]);
    }

    public Request2 build(long uid) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("uid", uid);
        request.put("op_path", "summer.medal.gettop");
        ReaderResult<TopMedalEntity> response = new ReaderResult<>(TopMedalEntity.class);
        return response.post(request);
    }
}
