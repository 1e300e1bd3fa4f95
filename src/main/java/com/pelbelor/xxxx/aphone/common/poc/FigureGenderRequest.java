/*
 * Fetches a figure's gender: execute unboxes an Integer subject and a Long uid into build, which
 * posts them with op_path summer.figure.getgender through a ReaderResult typed Integer.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 762: the gender of a pupil's figure (1 boy, 2 girl, else none).
 */
public class FigureGenderRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // params[1] must be a Long; an Integer uid fails the cast even when its value fits.
        return build((Integer) params[0], (Long) params[1]);
    }

    public Request2 build(int subjectId, long uid) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("subject_id", subjectId);
        request.put("uid", uid);
        request.put("op_path", "summer.figure.getgender");
        ReaderResult<Integer> response = new ReaderResult<>(Integer.class);
        return response.post(request);
    }
}
