/*
 * Builds the book.answer.get request for the book id given first, answered as an AnswerEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.entity.AnswerEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 775(bookId): a coaching book's answers.
 */
public class BookAnswerRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // The book id is put uncast, so an Integer, a Long or a String all go in as they are.
        request.put("book_id", params[0]);
        request.put("op_path", "book.answer.get");
        ReaderResult<AnswerEntity> response = new ReaderResult<>(AnswerEntity.class);
        return response.post(request);
    }
}
