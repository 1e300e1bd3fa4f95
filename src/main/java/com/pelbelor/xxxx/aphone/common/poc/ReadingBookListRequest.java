/*
 * Maps a grade id, a page and a page size onto a book-list query and reads the answer as a List of
 * SimpleReadingBookEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.summer.entity.SimpleReadingBookEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 712: one page of the summer reading books of a grade (grade_id, page from 0, page_size).
 */
public class ReadingBookListRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("grade_id", params[0]);
        request.put("page", params[1]);
        // The caller chooses the page size; unlike NoteListRequest there is no fixed constant
        // here.
        request.put("page_size", params[2]);
        request.put("op_path", "summer.reading.getbooklist");
        ReaderResult<List<SimpleReadingBookEntity>> response = new ReaderResult<>(new TypeToken<List<SimpleReadingBookEntity>>() {}.getType());
        return response.post(request);
    }
}
