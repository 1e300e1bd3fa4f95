/*
 * Fetches a coaching book's detail: execute unboxes an Integer book id into build, which posts
 * book_id with op_path book.coaching.getdetail through a ReaderResult of
 * ExerciseBookDetailInfoEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.entity.ExerciseBookDetailInfoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 771: a coaching book's detail for the user.
 */
public class DetailRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((Integer) params[0]);
    }

    public Request2 build(int bookId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("book_id", bookId);
        request.put("op_path", "book.coaching.getdetail");
        // Of the requests here, only this one calls setRequestCode on the Request2 that post
        // returns, passing 771 before handing it back.
        return new ReaderResult<>(ExerciseBookDetailInfoEntity.class).post(request).setRequestCode(771);
    }
}
