/*
 * Builds the chinese.homework.getwriteresult request from the same five CNHomeworkResultReq fields
 * that CNHomeworkResultRequest sends, answered as a CNWriteHomeworkResultResp.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.CNHomeworkResultReq;
import com.pelbelor.xxxx.aphone.entity.CNWriteHomeworkResultResp;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 677: a handed-in word-writing homework item's words and the student's right and wrong answers (CNHomeworkResultReq). */
public class CNWriteHomeworkResultRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // A null or other-typed params[0] fails here with ClassCastException or at the first field
        // read with NullPointerException.
        CNHomeworkResultReq req = (CNHomeworkResultReq) params[0];
        HashMap<String, Object> request = new HashMap<>();
        // Only catalog_id, homework_id, homework_item_type, student_id and subject_id go out; the
        // path is all that tells this request apart from CNHomeworkResultRequest.
        request.put("catalog_id", req.catalog_id);
        request.put("homework_id", req.homework_id);
        request.put("homework_item_type", req.homework_item_type);
        request.put("student_id", req.student_id);
        request.put("subject_id", req.subject_id);
        request.put("op_path", "chinese.homework.getwriteresult");
        return new ReaderResult<CNWriteHomeworkResultResp>(CNWriteHomeworkResultResp.class).post(request);
    }
}
