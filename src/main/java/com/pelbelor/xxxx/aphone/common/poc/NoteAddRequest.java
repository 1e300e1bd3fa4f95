/*
 * Sends a note entity's non-null fields as params, minus any id, and reads the answer as a
 * NoteResultEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.chinese.entity.note.NoteListItemEntity;
import com.pelbelor.xxxx.aphone.chinese.entity.note.NoteResultEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 804: saves a new note (the server gives its id, notes_id). */
public class NoteAddRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        RequestParams.putEntity(request, params[0]);
        // Removing id keeps the entity's own id out of the add; when the entity had none, or was
        // null, this does nothing.
        request.remove("id");
        request.put("op_path", "notes.notes.add");
        return new ReaderResult<>(NoteResultEntity.class).post(request);
    }
}
