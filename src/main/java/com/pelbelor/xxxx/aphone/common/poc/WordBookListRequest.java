/*
 * Fetches one page of the user's word book. Both page index and page size are sent with the
 * op_path, and the reply is read as a list of ReciteWordEntity.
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
 * Request 792: a page of the user's word book.
 */
public class WordBookListRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((Integer) params[0], (Integer) params[1]);
    }

    /**
     * Page index and size are both chosen by the caller, unlike the dub list's fixed size. A size
     * of zero or below is sent as it is.
     */
    public Request2 build(int pageIndex, int pageSize) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("page_index", pageIndex);
        request.put("page_size", pageSize);
        request.put("op_path", "word.book.getlist");
        ReaderResult<List<ReciteWordEntity>> response = new ReaderResult<>(new TypeToken<List<ReciteWordEntity>>() {}.getType());
        return response.post(request);
    }
}
