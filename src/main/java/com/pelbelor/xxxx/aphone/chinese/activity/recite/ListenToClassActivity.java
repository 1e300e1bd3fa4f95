package com.pelbelor.xxxx.aphone.chinese.activity.recite;

import android.content.Context;

import com.pelbelor.recite_article_lib.entity.CnContentResourceBean;

/**
 * 听课文：ReciteArticleDetailActivity 的逐句模式（type 3）：逐句播放原声、录音、评分，完成后提交（523/521）。
 */
public class ListenToClassActivity {

    public static void start(Context context, CnContentResourceBean content) {
        ReciteArticleDetailActivity.start(context, content, 3);
    }

    /** From homework (fromType 1): the submit carries homework homeworkId and its item type homeworkItemType. */
    public static void start(Context context, CnContentResourceBean content, int fromType, int homeworkId, int homeworkItemType) {
        ReciteArticleDetailActivity.start(context, content, 3, fromType, homeworkId, homeworkItemType);
    }
}
