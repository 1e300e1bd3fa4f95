/*
 * Fetches a lesson's textbook: execute puts params[0] uncast as lesson_id, adds op_path
 * course.lesson.getbook and posts through a ReaderResult of LessonBookEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.course.LessonBookEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 194: the textbook of a lesson.
 */
public class LessonBookRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("lesson_id", params[0]);
        request.put("op_path", "course.lesson.getbook");
        ReaderResult<LessonBookEntity> response = new ReaderResult<>(LessonBookEntity.class);
        return response.post(request);
    }
}
