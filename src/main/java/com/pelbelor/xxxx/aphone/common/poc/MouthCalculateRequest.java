/*
 * Sends a catalog id and subject id, in that param order, for the mental-arithmetic questions and
 * reads the answer as one MouthCalculateDetailEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateDetailEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 656: the mental-arithmetic questions of a catalogue (catalog id, subject).
 */
public class MouthCalculateRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // Both values go out as passed; a call with fewer than two params throws
        // ArrayIndexOutOfBoundsException.
        HashMap<String, Object> request = new HashMap<>();
        request.put("catalog_id", params[0]);
        request.put("subject_id", params[1]);
        request.put("op_path", "math.mouth.getquestions");
        return new ReaderResult<MouthCalculateDetailEntity>(MouthCalculateDetailEntity.class).post(request);
    }
}
