/*
 * Fetches the props a figure wears: execute takes the same Integer subject and Long uid as the
 * gender request, and build posts them with op_path summer.figure.getprops through a ReaderResult
 * typed as a List of VisualizeEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.VisualizeEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 764: the props a pupil's figure wears.
 */
public class FigurePropsRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((Integer) params[0], (Long) params[1]);
    }

    public Request2 build(int subjectId, long uid) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("subject_id", subjectId);
        request.put("uid", uid);
        request.put("op_path", "summer.figure.getprops");
        // A TypeToken carries List<VisualizeEntity> past erasure, since List.class alone would
        // lose the element type.
        ReaderResult<List<VisualizeEntity>> response = new ReaderResult<>(new TypeToken<List<VisualizeEntity>>() {}.getType());
        return response.post(request);
    }
}
