package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonBillboardEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Requests 109 and 143: a spoken lesson's leaderboard (lesson_id, type 1 week or 2 month) as the user sees it. */
public class LessonBillboardRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("lesson_id", params[0]);
        request.put("type", params[1]);
        request.put("op_path", "spoken.lesson.billboard");
        return new ReaderResult<>(LessonBillboardEntity.class).post(request);
    }
}
