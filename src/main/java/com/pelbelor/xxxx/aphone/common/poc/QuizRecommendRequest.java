/*
 * Maps five positional params onto a quiz-result query, in a fixed order, and reads the
 * recommended books as a List of QuizRecommendationEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.QuizRecommendationEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 304: a quiz's score (book id, level, series, score, book type) and the books recommended after it.
 */
public class QuizRecommendRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // The order is book id, cid, sid, score, then book type; swapping two of them sends wrong
        // values with no error, since nothing is checked or converted.
        request.put("book_id", params[0]);
        request.put("cid", params[1]);
        request.put("sid", params[2]);
        request.put("score", params[3]);
        request.put("book_type", params[4]);
        request.put("op_path", "abctime.quiz.recommend");
        ReaderResult<List<QuizRecommendationEntity>> response = new ReaderResult<>(new TypeToken<List<QuizRecommendationEntity>>() {}.getType());
        return response.post(request);
    }
}
