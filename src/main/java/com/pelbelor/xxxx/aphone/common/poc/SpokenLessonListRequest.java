/*
 * Lists a book's spoken lessons. execute takes grade, volume and book type from its first three
 * arguments, in that order, and posts them, typing the answer as an ArrayList of LessonEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.ArrayList;
import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 904: the spoken lessons of a book (grade, volume, book type), in their order.
 */
public class SpokenLessonListRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("grade_id", params[0]);
        request.put("volume", params[1]);
        request.put("book_type", params[2]);
        request.put("op_path", "spoken.lesson.getlist");
        // Gson's TypeToken keeps the ArrayList<LessonEntity> element type past erasure.
        ReaderResult<ArrayList<LessonEntity>> response = new ReaderResult<>(new TypeToken<ArrayList<LessonEntity>>() {}.getType());
        return response.post(request);
    }
}
