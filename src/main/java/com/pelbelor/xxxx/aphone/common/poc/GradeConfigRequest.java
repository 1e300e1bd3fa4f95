/*
 * Asks whether to prompt for the grade: execute drops its arguments, and build posts a map holding
 * only op_path user.grade.getconfig through a ReaderResult of GradeConfigEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.GradeConfigEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 807: whether the user should be asked for the grade (need_alert).
 */
public class GradeConfigRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build();
    }

    public Request2 build() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("op_path", "user.grade.getconfig");
        ReaderResult<GradeConfigEntity> response = new ReaderResult<>(GradeConfigEntity.class);
        return response.post(request);
    }
}
