/*
 * Fetches a book module's catalogue. execute casts a module id and a book id, and build posts both
 * with the op_path, typing the answer as RspDigitalTeaching.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.entity.teach.RspDigitalTeaching;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** A book module's catalogue with the user's last study record (built directly by CoachingBookViewModel). */
public class TeachCatalogRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // params[0] must be an Integer and params[1] a Long; the book id is a long here but an int
        // in StudyTabRequest.
        return build((Integer) params[0], (Long) params[1]);
    }

    public Request2 build(int moduleId, long bookId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("module_id", moduleId);
        request.put("book_id", bookId);
        request.put("op_path", "teach.catalog.get");
        return new ReaderResult<>(RspDigitalTeaching.class).post(request);
    }
}
