package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcHomeworkResultEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 415: a homework picture book's practice result (book id, homework id, homework item type, book type). */
public class AbcHomeworkPracticeResultRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return new ReaderResult<>(AbcHomeworkResultEntity.class).post(AbcHomeworkResultRequest.bookRequest(params, "abctime.homework.getpracticeresult"));
    }
}
