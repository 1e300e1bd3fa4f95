/*
 * Fetches a pupil's space profile. execute casts a subject type and a uid, and build posts both
 * with the op_path, typing the answer as GeneralInfoEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.summer.entity.GeneralInfoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 706: a pupil's space profile.
 */
public class SpaceInfoRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // params[1] must be a Long object; an Integer uid fails the cast with ClassCastException
        // even though its value would fit.
        return build((Integer) params[0], (Long) params[1]);
    }

    public Request2 build(int subjectType, long uid) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("subject_type", subjectType);
        request.put("uid", uid);
        request.put("op_path", "summer.space.getgeneralinfo");
        ReaderResult<GeneralInfoEntity> response = new ReaderResult<>(GeneralInfoEntity.class);
        return response.post(request);
    }
}
