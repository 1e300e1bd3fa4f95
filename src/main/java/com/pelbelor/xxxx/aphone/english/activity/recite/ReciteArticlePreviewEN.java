/*
 * Titles the page with the text's name and says how many times to read it. The course argument is
 * never put in the intent, so both start methods open the same page.
 */
package com.pelbelor.xxxx.aphone.english.activity.recite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;

/**
 * 课文朗读预览（资源类型 7），显示课文名和要读的遍数。
 */
public class ReciteArticlePreviewEN extends SimplePageActivity {
    private static final String EXTRA_READ = "read";

    public static void start(Context context, ReadTextEntity data, CourseResourceEntity course) {
        Intent intent = pageIntent(context, ReciteArticlePreviewEN.class);
        intent.putExtra(EXTRA_READ, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReadTextEntity read = (ReadTextEntity) getIntent().getSerializableExtra(EXTRA_READ);
        setPageTitle(read.name);
        // read_count is shown as is: 3 gives "朗读 3 遍".
        setPageContent("朗读 " + read.read_count + " 遍");
    }

    public static void start(Context context, ReadTextEntity data) {
        start(context, data, null);
    }
}
