/*
 * Fetches a picture book's details by book id and book type and reads the reply as a
 * ZHLTimeBookEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 476: a ZHL picture book's details (book id, book type).
 */
public class ZhlBookInfoRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // The book id is read through Number.longValue, so an Integer 5 or a Long 5 both become
        // 5L. The book type must be an Integer.
        return build(((Number) params[0]).longValue(), (Integer) params[1]);
    }

    public Request2 build(long bookId, int bookType) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("book_id", bookId);
        request.put("book_type", bookType);
        request.put("op_path", "zhltime.book.getinfo");
        ReaderResult<ZHLTimeBookEntity> response = new ReaderResult<>(ZHLTimeBookEntity.class);
        return response.post(request);
    }
}
