/*
 * Asks for the collected catalogues of one subject: execute unboxes a single Integer and build
 * posts it as subject_id with op_path teach.catalog.collected through a ReaderResult typed as an
 * ArrayList of RspDigitalTeaching.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.teach.RspDigitalTeaching;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.ArrayList;
import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** The user's collected catalogues of a subject (built directly by CoachingBookViewModel). */
public class CollectedCatalogRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((Integer) params[0]);
    }

    public Request2 build(int subjectId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("subject_id", subjectId);
        request.put("op_path", "teach.catalog.collected");
        // The TypeToken's empty anonymous body creates a subclass, which is what lets the generic
        // ArrayList<RspDigitalTeaching> type survive erasure.
        return new ReaderResult<ArrayList<RspDigitalTeaching>>(new TypeToken<ArrayList<RspDigitalTeaching>>() {
        }.getType()).post(request);
    }
}
