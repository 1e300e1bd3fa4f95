/*
 * Fetches the pupil's answers to a dictation item: execute puts params[0] and params[1] uncast as
 * homework_id and homework_item_type, adds op_path homework.dictation.getuseranswer and posts
 * through a ReaderResult typed as an ArrayList of QUserAnswerEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;

import java.util.ArrayList;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 242: the pupil's answers of a done dictation item (homework_id, homework_item_type). */
public class HomeworkDictationAnswerRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("homework_id", params[0]);
        request.put("homework_item_type", params[1]);
        request.put("op_path", "homework.dictation.getuseranswer");
        // The TypeToken subclass gives ReaderResult the full ArrayList<QUserAnswerEntity> type,
        // which erasure would drop from a plain Class.
        ReaderResult<ArrayList<QUserAnswerEntity>> response = new ReaderResult<>(new TypeToken<ArrayList<QUserAnswerEntity>>() {}.getType());
        return response.post(request);
    }
}
