package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizResultEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 306: a homework picture book's quiz result as handed in by 305 (book id, homework id, homework item type, book type). */
public class AbcHomeworkQuizResultRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("book_id", params[0]);
        request.put("homework_id", params[1]);
        request.put("homework_item_type", params[2]);
        request.put("book_type", params[3]);
        request.put("op_path", "abctime.homework.getquizresult");
        return new ReaderResult<>(ABCTimeQuizResultEntity.class).post(request);
    }
}
