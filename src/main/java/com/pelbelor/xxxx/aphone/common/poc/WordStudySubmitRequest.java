/*
 * Submits the rating of one studied word. build sends the book, catalog and word ids, the status
 * and the to_wordbook flag with the op_path, and reads the reply only as an Object.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 794: a studied word's rating (status 1-3); to_wordbook 1 also puts it in the word book.
 */
public class WordStudySubmitRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // All five arguments must be Integers in build's order. The word id comes third, after the
        // book and catalog ids.
        return build((Integer) params[0], (Integer) params[1], (Integer) params[2], (Integer) params[3], (Integer) params[4]);
    }

    public Request2 build(int bookId, int catalogId, int wordId, int status, int toWordbook) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("book_id", bookId);
        request.put("catalog_id", catalogId);
        request.put("word_id", wordId);
        request.put("status", status);
        // to_wordbook is an int, not a boolean, and is sent as given.
        request.put("to_wordbook", toWordbook);
        request.put("op_path", "word.study.submit");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
