/*
 * Sends a study record built from one ReqStudyRecord. execute casts its single argument, and build
 * copies five of its fields into named keys, then posts them with the op_path and types the answer
 * as RspDigitalTeaching.StudyRecord.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.entity.teach.ReqStudyRecord;
import com.pelbelor.xxxx.aphone.common.entity.teach.RspDigitalTeaching;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Saves what the user studied in a book; answers it as the book's study record (built directly by CoachingBookViewModel). */
public class SaveStudyRecordRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((ReqStudyRecord) params[0]);
    }

    public Request2 build(ReqStudyRecord record) {
        HashMap<String, Object> request = new HashMap<>();
        // record must be non-null; its fields are read directly, so a null argument fails here
        // with NullPointerException.
        request.put("book_id", record.bookId);
        request.put("study_id", record.studyId);
        request.put("resource_id", record.resourceId);
        request.put("type", record.type);
        request.put("study_type", record.studyType);
        request.put("op_path", "teach.study.record.save");
        return new ReaderResult<>(RspDigitalTeaching.StudyRecord.class).post(request);
    }
}
