/*
 * Builds the audio.topic.getinfo request for a topic in a subject, answered as an AudioInfoEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.entity.AudioInfoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 696: the audio of a topic in a subject.
 */
public class AudioInfoRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // The topic id comes first and the subject id second; both are unboxed to int, so a null
        // throws NullPointerException.
        return build((Integer) params[0], (Integer) params[1]);
    }

    public Request2 build(int topicId, int subjectId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("topic_id", topicId);
        request.put("subject_id", subjectId);
        request.put("op_path", "audio.topic.getinfo");
        ReaderResult<AudioInfoEntity> response = new ReaderResult<>(AudioInfoEntity.class);
        return response.post(request);
    }
}
