/*
 * Sends every non-null field of the edited note through RequestParams.putEntity, id included, and
 * reads the answer as a plain Object.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 805: saves an edited note over the one of its id. */
public class NoteUpdateRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // Unlike NoteAddRequest, id stays in the params.
        RequestParams.putEntity(request, params[0]);
        request.put("op_path", "notes.notes.update");
        return new ReaderResult<>(Object.class).post(request);
    }
}
