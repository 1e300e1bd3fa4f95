/*
 * Builds the dictionary.chinese.search request for the text given first, answered as a
 * SearchResultChineseEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.entity.SearchResultChineseEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 621: the Chinese characters, words and idioms that a typed text finds.
 */
public class ChineseSearchRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // The text is put uncast under word, so a non-String goes in as it is; no params throws
        // ArrayIndexOutOfBoundsException.
        request.put("word", params[0]);
        request.put("op_path", "dictionary.chinese.search");
        return new ReaderResult<>(SearchResultChineseEntity.class).post(request);
    }
}
