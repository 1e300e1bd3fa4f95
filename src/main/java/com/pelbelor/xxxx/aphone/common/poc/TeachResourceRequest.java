/*
 * Lists a book's downloadable teaching resources of one type. execute puts the type and the book
 * id from its first two arguments, uncast, and posts them, typing the answer as a list of
 * TeachDownLoadEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.TeachDownLoadEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 801(type, bookId): a book's downloadable teaching resources of a type.
 */
public class TeachResourceRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("type", params[0]);
        // The book id is params[1], after the type, and nothing checks that order.
        request.put("book_id", params[1]);
        request.put("op_path", "book.teachresource.getlist");
        ReaderResult<List<TeachDownLoadEntity>> response = new ReaderResult<>(new TypeToken<List<TeachDownLoadEntity>>() {}.getType());
        return response.post(request);
    }
}
