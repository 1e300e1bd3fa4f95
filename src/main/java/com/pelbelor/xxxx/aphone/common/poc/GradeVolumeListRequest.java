/*
 * Fetches the grade volumes of one subject: execute unboxes an Integer into build, which posts
 * subject_id with op_path book.gradevolume.getlist through a ReaderResult typed as a List of
 * HywGradeVolumeEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 608: the grade volumes of a subject with their editions and exercise types.
 */
public class GradeVolumeListRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((Integer) params[0]);
    }

    public Request2 build(int subjectId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("subject_id", subjectId);
        request.put("op_path", "book.gradevolume.getlist");
        // The anonymous TypeToken keeps the List's element type available at run time.
        ReaderResult<List<HywGradeVolumeEntity>> response = new ReaderResult<>(new TypeToken<List<HywGradeVolumeEntity>>() {}.getType());
        return response.post(request);
    }
}
