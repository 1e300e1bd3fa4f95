/*
 * Builds the request for one AI-corrected record, answered as an AiInfoEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 428: an AI-corrected photo record (record id, the api that corrected it, subject id).
 */
public class AiRecordInfoRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((Integer) params[0], (String) params[1], (Integer) params[2]);
    }

    public Request2 build(int recordId, String apiName, int subjectId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("record_id", recordId);
        request.put("subject_id", subjectId);
        // The op path is not fixed here but is the apiName the caller passes, so the same params
        // go to whichever api corrected the record; a null apiName is put as null.
        request.put("op_path", apiName);
        ReaderResult<AiInfoEntity> response = new ReaderResult<>(AiInfoEntity.class);
        return response.post(request);
    }
}
