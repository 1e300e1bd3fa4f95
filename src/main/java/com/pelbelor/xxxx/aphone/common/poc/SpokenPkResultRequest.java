/*
 * Fetches the user's spoken PK result for one lesson. execute posts its first argument as
 * lesson_id and types the answer as LessonPKResultEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKResultEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 185: the user's spoken test/PK result of a lesson. */
public class SpokenPkResultRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // It is uncast, so the lesson id goes into the map in whatever type the caller passed.
        request.put("lesson_id", params[0]);
        request.put("op_path", "spoken.pk.getresult");
        ReaderResult<LessonPKResultEntity> response = new ReaderResult<>(LessonPKResultEntity.class);
        return response.post(request);
    }
}
