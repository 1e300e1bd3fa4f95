/*
 * Turns the first param's non-null fields into params through RequestParams.putEntity and reads
 * the answer as a List of RecommendBookEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.RecommendBookEntity;
import com.pelbelor.xxxx.aphone.entity.ReqRecommendBookEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 777: the textbooks to choose from for a subject, grade and volume.
 */
public class RecommendBookRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // Gson leaves null fields out, so any entity field left null is absent from the params
        // rather than sent as null; a null entity adds nothing.
        RequestParams.putEntity(request, params[0]);
        request.put("op_path", "book.recommend.getlist");
        ReaderResult<List<RecommendBookEntity>> response = new ReaderResult<>(new TypeToken<List<RecommendBookEntity>>() {}.getType());
        return response.post(request);
    }
}
