/*
 * Sends one study-duration record to the server by packing the arguments into a map and posting it
 * through ReaderResult.postMath, which returns the Request2.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.entity.HomeworkInfoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

public class SubmitDurationRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
      // Arguments must arrive in this order with these boxed types: Long, Integer, Long, Integer,
      // String. A wrong type throws ClassCastException, fewer than five throws
      // ArrayIndexOutOfBoundsException, and a null number fails when unboxed.
      return  submitStatistics((Long) params[0],(Integer) params[1],(Long) params[2],(Integer) params[3],(String) params[4]);
    }
    public Request2 submitStatistics(long source_id, int source_type, long spend_time, int subjectId, String remark) {
        HashMap<String,Object> request = new HashMap<>();
        request.put("source_id", source_id);
        request.put("source_type", source_type);
        request.put("spend_time", spend_time);
        request.put("subject_id", subjectId);
        request.put("remark", remark);
        // op_path names the server operation; the other keys carry its parameters.
        request.put("op_path", "mathgroup.mathclassmanage.submitstatisticsduration");
        ReaderResult<HomeworkInfoEntity> response = new ReaderResult<>(HomeworkInfoEntity.class);
        return (Request2) response.postMath(request);
    }
}
