/*
 * Records the chosen textbook by grade and volume. execute casts two Integer arguments in that
 * order, and build posts them with the op_path and expects no typed answer.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 483: chooses the point-reading textbook of a grade and volume.
 */
public class RjChooseRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // Order matters: params[0] is the grade id and params[1] the volume, so swapping them
        // still sends two ints, just the wrong ones.
        return build((Integer) params[0], (Integer) params[1]);
    }

    public Request2 build(int gradeId, int volume) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("grade_id", gradeId);
        request.put("volume", volume);
        request.put("op_path", "book.rj.choose");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
