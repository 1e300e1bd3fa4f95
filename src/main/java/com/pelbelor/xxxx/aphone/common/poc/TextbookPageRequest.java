/*
 * Asks the server for a textbook's pages with the same five ids as the contents request. build
 * puts them under their wire keys with the op_path and posts them, reading the reply as a list of
 * BookPageEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.BookPageEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.ArrayList;
import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 101: the pages of a textbook.
 */
public class TextbookPageRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((Integer) params[0], (Integer) params[1], (Integer) params[2], (Integer) params[3], (Integer) params[4]);
    }

    public Request2 build(int gradeId, int volume, int bookType, int exerciseType, int bookId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("grade_id", gradeId);
        request.put("volume", volume);
        request.put("book_type", bookType);
        request.put("exercise_type", exerciseType);
        request.put("book_id", bookId);
        request.put("op_path", "book.textbook.getpages");
        // The anonymous TypeToken subclass keeps the element type BookPageEntity, which erasure
        // would drop from a plain class literal, so ReaderResult gets the full list type at run
        // time.
        ReaderResult<ArrayList<BookPageEntity>> response = new ReaderResult<>(new TypeToken<ArrayList<BookPageEntity>>() {}.getType());
        return response.post(request);
    }
}
