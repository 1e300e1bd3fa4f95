/*
 * Sends one note id as notes_id and reads the answer as a plain Object; no typed data comes back.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 803: deletes one of the user's notes. */
public class NoteDeleteRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // params[0] goes out unconverted, so its type is whatever the caller passed.
        request.put("notes_id", params[0]);
        request.put("op_path", "notes.notes.delete");
        return new ReaderResult<>(Object.class).post(request);
    }
}
