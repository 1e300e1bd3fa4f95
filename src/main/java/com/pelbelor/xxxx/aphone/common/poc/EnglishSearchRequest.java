/*
 * Searches English words: execute puts params[0] uncast under word, so the typed text goes out
 * exactly as the caller passed it, then posts with op_path dictionary.english.search through a
 * ReaderResult of SearchResultEnglishEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.entity.SearchResultEnglishEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 622: the English words that a typed text finds.
 */
public class EnglishSearchRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("word", params[0]);
        request.put("op_path", "dictionary.english.search");
        return new ReaderResult<>(SearchResultEnglishEntity.class).post(request);
    }
}
