/*
 * Fetches a unit's words. build sends the catalog id with the op_path and reads the reply as a
 * list of ReciteWordEntity, using a TypeToken to keep the generic type.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 791: a unit's words with the user's study state of each.
 */
public class UnitWordsRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // The single argument must be an Integer catalog id, and any extra arguments are ignored.
        return build((Integer) params[0]);
    }

    public Request2 build(int catalogId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("catalog_id", catalogId);
        request.put("op_path", "word.unit.getwords");
        ReaderResult<List<ReciteWordEntity>> response = new ReaderResult<>(new TypeToken<List<ReciteWordEntity>>() {}.getType());
        return response.post(request);
    }
}
