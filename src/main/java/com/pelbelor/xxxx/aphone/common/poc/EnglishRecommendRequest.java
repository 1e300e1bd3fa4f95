/*
 * Fetches suggested English words: execute ignores any arguments, sends a map holding only op_path
 * dictionary.english.recommend and posts it through a ReaderResult of SearchRecommendEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.SearchRecommendEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 631: the words the English dictionary suggests.
 */
public class EnglishRecommendRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("op_path", "dictionary.english.recommend");
        return new ReaderResult<>(SearchRecommendEntity.class).post(request);
    }
}
