package com.pelbelor.xxxx.aphone.common.poc;

/**
 * Request 305: a homework picture book's quiz result and the book type.
 */
public class AbcHomeworkQuizSubmitRequest extends AbcQuizSubmitRequest {

    @Override
    protected String opPath() {
        return "abctime.homework.quiz.submit";
    }
}
