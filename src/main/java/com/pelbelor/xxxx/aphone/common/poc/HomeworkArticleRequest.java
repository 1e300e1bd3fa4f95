/*
 * Fetches a homework item's article: execute copies five positional arguments uncast into the
 * homework, item type, module, student and subject keys, adds op_path homework.article.getresource
 * and posts through a ReaderResult of CourseResourceEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 722: the article of a listen or recite homework item (homework_id, homework_item_type, module_id, student_id, subject_id). */
public class HomeworkArticleRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // Arguments must come in exactly this order and number; fewer than five throws
        // ArrayIndexOutOfBoundsException, while a swapped pair is sent without complaint.
        request.put("homework_id", params[0]);
        request.put("homework_item_type", params[1]);
        request.put("module_id", params[2]);
        request.put("student_id", params[3]);
        request.put("subject_id", params[4]);
        request.put("op_path", "homework.article.getresource");
        ReaderResult<CourseResourceEntity> response = new ReaderResult<>(CourseResourceEntity.class);
        return response.post(request);
    }
}
