package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookResultEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 309: a homework picture book's results by section (book id, homework id, homework item type, book type). */
public class AbcHomeworkResultRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return new ReaderResult<List<ABCTimeBookResultEntity>>(new TypeToken<List<ABCTimeBookResultEntity>>() {}.getType())
                .post(bookRequest(params, "abctime.homework.getresult"));
    }

    /** A homework book's request (308, 306, 309, 415): book id, homework id, homework item type, book type, and its op. */
    static HashMap<String, Object> bookRequest(Object[] params, String opPath) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("book_id", params[0]);
        request.put("homework_id", params[1]);
        request.put("homework_item_type", params[2]);
        request.put("book_type", params[3]);
        request.put("op_path", opPath);
        return request;
    }
}
