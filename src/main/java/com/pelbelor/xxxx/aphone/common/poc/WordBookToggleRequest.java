/*
 * Adds a word to the user's word book or removes it. build sends the word id, book id and status
 * with the op_path and reads the reply only as an Object.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 793: adds a word to the user's word book (status 0) or removes it (1).
 */
public class WordBookToggleRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((Integer) params[0], (Integer) params[1], (Integer) params[2]);
    }

    public Request2 build(int wordId, int bookId, int status) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("word_id", wordId);
        request.put("book_id", bookId);
        // The status chooses the action and is passed on unchecked, so any int reaches the server
        // as it is.
        request.put("status", status);
        request.put("op_path", "word.book.submit");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
