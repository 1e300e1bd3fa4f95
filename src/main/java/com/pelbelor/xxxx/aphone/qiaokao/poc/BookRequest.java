/*
 * Builds, without sending, a post that asks for a digital book by id under op_path
 * book.digital.getbook and parses the reply into RspDigitalBook.
 */
package com.pelbelor.xxxx.aphone.qiaokao.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.qiaokao.entity.RspDigitalBook;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * A digital book and its models, by book id.
 */
public class BookRequest {

    public Request2 request(int bookId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("book_id", bookId);
        request.put("op_path", "book.digital.getbook");
        return new ReaderResult<>(RspDigitalBook.class).post(request);
    }
}
