/*
 * Reports which tab the user views in a unit. execute casts three Integers, book, catalogue and
 * tab, and build posts them with the op_path and expects no typed answer.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 795: reports the tab the user looks at in a unit (2 studied, 1 unstudied).
 */
public class StudyTabRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((Integer) params[0], (Integer) params[1], (Integer) params[2]);
    }

    public Request2 build(int bookId, int catalogId, int tab) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("book_id", bookId);
        request.put("catalog_id", catalogId);
        // tab is sent as given; build does not limit it to 1 or 2.
        request.put("tab", tab);
        request.put("op_path", "word.unit.reporttab");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
