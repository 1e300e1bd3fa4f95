package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.chinese.entity.RspWordCustomsList;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 453: a Chinese word book ("0" for the user's current one) with the books to choose from and its checkpoints. */
public class WordCustomsRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((String) params[0]);
    }

    public Request2 build(String bookId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("book_id", bookId);
        request.put("op_path", "chinese.word.getcustoms");
        return new ReaderResult<>(RspWordCustomsList.class).post(request);
    }
}
