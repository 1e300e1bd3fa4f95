/*
 * Submits a homework dictation's score: execute turns the object in params[0] into a flat key map
 * by a Gson round trip, adds op_path homework.dictation.submit last and posts it with a
 * ReaderResult typed Object.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 233: submits a homework dictation's HandwritingScoreEntity (homework_id, score, counts, each word's result). */
public class HandwritingSubmitRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // Serializing with default Gson and parsing back with LONG_OR_DOUBLE keeps whole numbers
        // as Long: a score of 90 stays 90, not 90.0, while 92.5 stays a Double; null fields are
        // left out by default Gson, and nested objects come back as maps and lists.
        request.putAll(new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().<Map<String, Object>>fromJson(new Gson().toJson(params[0]), new TypeToken<Map<String, Object>>() {}.getType()));
        // Put after putAll, so this op_path wins over any field of that name in the submitted
        // object.
        request.put("op_path", "homework.dictation.submit");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
