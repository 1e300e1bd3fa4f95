/*
 * Fetches one spoken lesson: execute puts params[0] uncast as lesson_id, adds op_path
 * course.lesson.getinfo and posts through a ReaderResult of LessonEntity; unlike the sentences
 * request, no Integer cast checks the id.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 311: a spoken lesson with the user's stars and its lock. */
public class LessonInfoRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("lesson_id", params[0]);
        request.put("op_path", "course.lesson.getinfo");
        ReaderResult<LessonEntity> response = new ReaderResult<>(LessonEntity.class);
        return response.post(request);
    }
}
