/*
 * Fetches a lesson's sentences: execute unboxes an Integer lesson id into build, which posts
 * lesson_id with op_path course.lesson.getsentences through a ReaderResult typed as an ArrayList
 * of LessonSentenceEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.ArrayList;
import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 106: the sentences of a lesson.
 */
public class LessonSentencesRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // params[0] must be an Integer; the lesson info and book requests send the same key
        // without this cast.
        return build((Integer) params[0]);
    }

    public Request2 build(int lessonId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("lesson_id", lessonId);
        request.put("op_path", "course.lesson.getsentences");
        ReaderResult<ArrayList<LessonSentenceEntity>> response = new ReaderResult<>(new TypeToken<ArrayList<LessonSentenceEntity>>() {}.getType());
        return response.post(request);
    }
}
