package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeReadResultEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 308: a homework picture book's read result (book id, homework id, homework item type, book type). */
public class AbcHomeworkReadResultRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return new ReaderResult<>(ABCTimeReadResultEntity.class).post(AbcHomeworkResultRequest.bookRequest(params, "abctime.homework.getreadresult"));
    }
}
