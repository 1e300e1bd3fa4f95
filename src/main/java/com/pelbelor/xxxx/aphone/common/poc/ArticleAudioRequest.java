/*
 * Builds the article.audio.getinfo request for one article id, answered as an ArticleInfoEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.summer.entity.ArticleInfoEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 729: a reading article's audio.
 */
public class ArticleAudioRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // params[0] must be a non-null Integer: a null throws NullPointerException on unboxing to
        // int and another type throws ClassCastException.
        return build((Integer) params[0]);
    }

    public Request2 build(int articleId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("article_id", articleId);
        request.put("op_path", "article.audio.getinfo");
        ReaderResult<ArticleInfoEntity> response = new ReaderResult<>(ArticleInfoEntity.class);
        return response.post(request);
    }
}
