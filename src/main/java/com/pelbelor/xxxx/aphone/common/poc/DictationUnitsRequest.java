/*
 * Fetches a book's unit list: execute unboxes five Integers and one Boolean in the order grade,
 * volume, page size, edition, book type and homework flag, and passes them to build, which posts
 * them with op_path course.unit.getlist through a ReaderResult of UnitListEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.course.UnitListEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 191: the units (with their words) of an English book by grade, volume, edition and
 * book type.
 */
public class DictationUnitsRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // Page size sits third, between volume and edition, and params[5] must be a Boolean or the
        // cast fails; a null in any slot throws NullPointerException on unboxing.
        return build((Integer) params[0], (Integer) params[1], (Integer) params[2], (Integer) params[3], (Integer) params[4], (Boolean) params[5]);
    }

    public Request2 build(int gradeId, int volume, int pageSize, int editionId, int bookType, boolean isHomework) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("grade_id", gradeId);
        request.put("volume", volume);
        request.put("page_size", pageSize);
        request.put("edition_id", editionId);
        request.put("book_type", bookType);
        // isHomework goes out as a boolean value, not as a number.
        request.put("is_homework", isHomework);
        request.put("op_path", "course.unit.getlist");
        return new ReaderResult<>(UnitListEntity.class).post(request);
    }
}
