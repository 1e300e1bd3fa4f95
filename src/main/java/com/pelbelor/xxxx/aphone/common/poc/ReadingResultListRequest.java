package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.summer.entity.ReadingBookResultEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 713: the read-aloud results of a book, a page at a time after the last id received
 * (book_id, last_id, page, page_size).
 */
public class ReadingResultListRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("book_id", params[0]);
        request.put("last_id", params[1]);
        request.put("page", params[2]);
        request.put("page_size", params[3]);
        request.put("op_path", "summer.reading.getresultlist");
        ReaderResult<List<ReadingBookResultEntity>> response = new ReaderResult<>(new TypeToken<List<ReadingBookResultEntity>>() {}.getType());
        return response.post(request);
    }
}
