/*
 * Builds the book.coaching.getlist request from nine int filters, each sent under its own key,
 * answered as a list of CoachingBooksEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.CoachingBooksEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 472: the coaching books of a subject's grade and volume, filtered by book type,
 * category type, exercise and edition (0 for any); the two flags are the callers' own.
 */
public class CoachingBookListRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // execute passes params[0] to params[8] straight through in build's order, subject, book
        // type, flag, grade, volume, flag2, type, exercise type, edition; each must be a non-null
        // Integer, and fewer than nine throws ArrayIndexOutOfBoundsException.
        return build((Integer) params[0], (Integer) params[1], (Integer) params[2], (Integer) params[3], (Integer) params[4],
                (Integer) params[5], (Integer) params[6], (Integer) params[7], (Integer) params[8]);
    }

    public Request2 build(int subjectId, int bookType, int flag, int gradeId, int volume, int flag2, int type,
                          int exerciseType, int editionId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("subject_id", subjectId);
        request.put("book_type", bookType);
        request.put("flag", flag);
        request.put("grade_id", gradeId);
        request.put("volume", volume);
        request.put("flag2", flag2);
        request.put("type", type);
        request.put("exercise_type", exerciseType);
        request.put("edition_id", editionId);
        request.put("op_path", "book.coaching.getlist");
        // The TypeToken keeps List's element type, so the answer type names CoachingBooksEntity as
        // its element, which List.class alone cannot.
        ReaderResult<List<CoachingBooksEntity>> response = new ReaderResult<>(new TypeToken<List<CoachingBooksEntity>>() {}.getType());
        return response.post(request);
    }
}
