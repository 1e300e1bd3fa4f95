/*
 * Builds the audio.book.getinfo request for a book and, optionally, one of its audios, answered as
 * an AudioInfoEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.entity.AudioInfoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 699: an audio of a book by its id (0: the book's first).
 */
public class BookAudioRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((Integer) params[0], (Integer) params[1]);
    }

    public Request2 build(int bookId, int audioId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("book_id", bookId);
        // The id key is sent only for a positive audioId; with audioId 0, or any negative number,
        // the request carries book_id alone, e.g. (12, 0) sends just book_id 12.
        if (audioId > 0) {
            request.put("id", audioId);
        }
        request.put("op_path", "audio.book.getinfo");
        ReaderResult<AudioInfoEntity> response = new ReaderResult<>(AudioInfoEntity.class);
        return response.post(request);
    }
}
