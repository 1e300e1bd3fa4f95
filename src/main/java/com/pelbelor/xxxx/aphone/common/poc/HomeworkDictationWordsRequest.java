/*
 * Fetches a dictation item's words: execute puts params[0] as word_ids without a cast, so whatever
 * collection or value the caller passes goes out unchanged, then posts with op_path
 * homework.dictation.getwords through a ReaderResult typed as an ArrayList of ReciteWordEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;

import java.util.ArrayList;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 244: the words of a dictation item (its word ids). */
public class HomeworkDictationWordsRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("word_ids", params[0]);
        request.put("op_path", "homework.dictation.getwords");
        ReaderResult<ArrayList<ReciteWordEntity>> response = new ReaderResult<>(new TypeToken<ArrayList<ReciteWordEntity>>() {}.getType());
        return response.post(request);
    }
}
