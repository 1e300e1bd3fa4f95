/*
 * Fetches one page of collected dictionary words: execute copies subject, page index and page size
 * uncast from its first three arguments, adds op_path dictionary.collection.getlist and posts
 * through a ReaderResult typed as a List of DictionaryCollectEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.DictionaryCollectEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 634: a page (from 0) of the user's collected dictionary words of a subject.
 */
public class DictionaryCollectListRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("subject_id", params[0]);
        // Index and size are neither cast nor range-checked here; any object, null included, goes
        // out as given.
        request.put("page_index", params[1]);
        request.put("page_size", params[2]);
        request.put("op_path", "dictionary.collection.getlist");
        ReaderResult<List<DictionaryCollectEntity>> response = new ReaderResult<>(new TypeToken<List<DictionaryCollectEntity>>() {}.getType());
        return response.post(request);
    }
}
