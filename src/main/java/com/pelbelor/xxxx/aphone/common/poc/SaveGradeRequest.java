/*
 * Saves grade and volume settings. execute casts its one argument to ReqSaveGradeEntity, and build
 * lets RequestParams.putEntity fill the map from it before adding the op_path.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.ReqSaveGradeEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 808: save the user's grade and volume for subjects.
 */
public class SaveGradeRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((ReqSaveGradeEntity) params[0]);
    }

    public Request2 build(ReqSaveGradeEntity grade) {
        HashMap<String, Object> request = new HashMap<>();
        RequestParams.putEntity(request, grade);
        // This is put after putEntity, so this op_path wins even if the entity also yields an
        // op_path key.
        request.put("op_path", "user.grade.save");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
