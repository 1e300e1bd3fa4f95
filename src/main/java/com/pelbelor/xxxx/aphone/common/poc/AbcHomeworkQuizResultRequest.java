package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizResultEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 306: a homework picture book's quiz result as handed in by 305 (book id, homework id, homework item type, book type). */
public class AbcHomeworkQuizResultRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return new ReaderResult<>(ABCTimeQuizResultEntity.class).post(AbcHomeworkResultRequest.bookRequest(params, "abctime.homework.getquizresult"));
    }
}
