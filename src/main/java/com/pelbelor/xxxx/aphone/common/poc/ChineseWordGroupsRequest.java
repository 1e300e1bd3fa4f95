/*
 * Builds the course.chinese.getunits request from six int filters, answered as a raw List.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 433: a Chinese book's units with their sections and words to write (a raw list, read
 * by ChineseCourseEntityChange).
 */
public class ChineseWordGroupsRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // The six params map in order to grade, volume, edition, subject, type and book type; each
        // must be a non-null Integer, as build unboxes it.
        return build((Integer) params[0], (Integer) params[1], (Integer) params[2], (Integer) params[3], (Integer) params[4], (Integer) params[5]);
    }

    public Request2 build(int gradeId, int volume, int editionId, int subjectId, int type, int bookType) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("grade_id", gradeId);
        request.put("volume", volume);
        request.put("edition_id", editionId);
        request.put("subject_id", subjectId);
        request.put("type", type);
        request.put("book_type", bookType);
        request.put("op_path", "course.chinese.getunits");
        // List.class carries no element type, so the items come back untyped for the caller to
        // read.
        return new ReaderResult<>(List.class).post(request);
    }
}
