/*
 * Builds a network request that asks for the translation of one English word. The word and the
 * dictionary operation name go into a map, which ReaderResult posts, reading the answer as a
 * TranslateResultEntity.
 */
package com.pelbelor.xxxx.aphone.english.poc.course;

import com.pelbelor.xxxx.aphone.entity.TranslateResultEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.Request2;

/** The translation of an English word. */
public class TranslateRequest {

    public static Request2 create(String word) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("word", word);
        request.put("op_path", "dictionary.english.translate");
        ReaderResult<TranslateResultEntity> response = new ReaderResult<>(TranslateResultEntity.class);
        return response.post(request);
    }
}
