package com.pelbelor.xxxx.aphone.qiaokao.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 772: with the book's shelf state (if_collect) as the page shows it, 0 adds the book to
 * the user's shelf and 1 removes it.
 */
public class SubmitExerciseRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((Integer) params[0], (Integer) params[1]);
    }

    public Request2 build(int bookId, int ifCollect) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("book_id", bookId);
        request.put("if_collect", ifCollect);
        request.put("op_path", "book.shelf.submit");
        return new ReaderResult<>().post(request).setRequestCode(772);
    }
}
