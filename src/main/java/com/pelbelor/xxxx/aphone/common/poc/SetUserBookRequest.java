/*
 * Saves the user's book for one subject. execute casts its argument to UserBookInfoEntity, and
 * build copies nine of its fields into keys of the same names, then posts them with the op_path
 * and expects no typed answer.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.personal.entity.UserBookInfoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 190: sets the user's book of a subject.
 */
public class SetUserBookRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((UserBookInfoEntity) params[0]);
    }

    public Request2 build(UserBookInfoEntity book) {
        HashMap<String, Object> request = new HashMap<>();
        // book must be non-null. A field added to the entity is not sent until a matching put is
        // added here.
        request.put("subject_id", book.subject_id);
        request.put("grade_id", book.grade_id);
        request.put("volume", book.volume);
        request.put("business_id", book.business_id);
        request.put("book_type", book.book_type);
        request.put("edition_id", book.edition_id);
        request.put("edition_name", book.edition_name);
        request.put("exercise_type", book.exercise_type);
        request.put("exercise_name", book.exercise_name);
        request.put("op_path", "user.book.set");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
