/*
 * Asks the server for a textbook's data version with the same six ids, in the same order, as the
 * resource request, and reads the reply as a single BookVersionEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.BookVersionEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 104: the data version of a textbook (BookVersionEntity).
 */
public class TextbookVersionRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // A null or non-Integer argument fails here, before any map is built or anything is sent.
        return build((Integer) params[0], (Integer) params[1], (Integer) params[2], (Integer) params[3], (Integer) params[4], (Integer) params[5]);
    }

    public Request2 build(int gradeId, int volume, int bookType, int exerciseType, int chapterId, int bookId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("grade_id", gradeId);
        request.put("volume", volume);
        request.put("book_type", bookType);
        request.put("exercise_type", exerciseType);
        request.put("chapter_id", chapterId);
        request.put("book_id", bookId);
        request.put("op_path", "book.textbook.getversion");
        // A plain class literal is enough here because the reply is one object, not a generic
        // list.
        ReaderResult<BookVersionEntity> response = new ReaderResult<>(BookVersionEntity.class);
        return response.post(request);
    }
}
