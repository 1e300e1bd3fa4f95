package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.note.NoteListItemEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 802: a page (20 a page) of the user's notes whose title holds the keyword; given a note
 * id as well, just that note.
 */
public class NoteListRequest extends BaseRequest {

    public static final int PAGE_SIZE = 20;

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("page_index", params[0]);
        request.put("page_size", PAGE_SIZE);
        request.put("keyword", params[1]);
        if (params.length > 2) {
            request.put("notes_id", params[2]);
        }
        request.put("op_path", "notes.notes.getlist");
        return new ReaderResult<List<NoteListItemEntity>>(new TypeToken<List<NoteListItemEntity>>() {}.getType()).post(request);
    }
}
