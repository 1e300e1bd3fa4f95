/*
 * Looks up one English word: execute puts params[0] uncast as word, adds op_path
 * dictionary.english.getwordinfo and posts through a ReaderResult of WordInfoEnglishEntity; it
 * sends the same word key as the search request but names a different operation.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.entity.WordInfoEnglishEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 624: the English dictionary entry of a word.
 */
public class EnglishWordInfoRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("word", params[0]);
        request.put("op_path", "dictionary.english.getwordinfo");
        return new ReaderResult<>(WordInfoEnglishEntity.class).post(request);
    }
}
