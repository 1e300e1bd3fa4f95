/*
 * Builds the request that posts a score, book id and subject id to op book.coaching.rate, tagged
 * with request code 773.
 */
package com.pelbelor.xxxx.aphone.poc;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 773: the user's rating (1 to 5 stars) of a coaching book.
 */
public class BookInfoRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // params must be an Integer score, an Integer book id and a String subject id, in that
        // order. Other types throw ClassCastException, and a null Integer throws on unboxing.
        return build((Integer) params[0], (Integer) params[1], (String) params[2]);
    }

    public Request2 build(int score, int bookId, String subjectId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("score", score);
        request.put("book_id", bookId);
        request.put("subject_id", subjectId);
        request.put("op_path", "book.coaching.rate");
        return new ReaderResult<>().post(request).setRequestCode(773);
    }
}
