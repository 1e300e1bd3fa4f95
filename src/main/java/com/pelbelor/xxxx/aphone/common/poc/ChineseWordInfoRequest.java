/*
 * Builds the dictionary.chinese.getwordinfo request for the word given first, answered as a
 * WordInfoChineseEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.entity.WordInfoChineseEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 623: the Chinese dictionary entry of a word.
 */
public class ChineseWordInfoRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // The word is put uncast, so whatever object params[0] holds is sent, and a call with no
        // params throws ArrayIndexOutOfBoundsException.
        request.put("word", params[0]);
        request.put("op_path", "dictionary.chinese.getwordinfo");
        return new ReaderResult<>(WordInfoChineseEntity.class).post(request);
    }
}
