/*
 * Fetches a catalogue's dubbing resource: execute puts params[0] uncast as catalog_id, adds
 * op_path dubbing.catalog.getresource and posts through a ReaderResult of CourseResourceEntity,
 * the same entity type the course module requests use.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 831: the dubbing resource of a catalog (catalog_id). */
public class DubResourceRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("catalog_id", params[0]);
        request.put("op_path", "dubbing.catalog.getresource");
        return new ReaderResult<>(CourseResourceEntity.class).post(request);
    }
}
