/*
 * start puts the course and the series name into a SimplePageActivity intent. onCreate builds the
 * title from both and the body from the course's catalog list.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseEntity;

/** All catalogs of a practice course, one a line, under the course's title. */
public class CourseCatalogListActivity extends SimplePageActivity {
    private static final String EXTRA_COURSE = "COURSE";
    private static final String EXTRA_SERIES_NAME = "SERIES_NAME";

    public static void start(Context context, CourseEntity course, String seriesName) {
        context.startActivity(pageIntent(context, CourseCatalogListActivity.class).putExtra(EXTRA_COURSE, course).putExtra(EXTRA_SERIES_NAME, seriesName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CourseEntity course = (CourseEntity) getIntent().getSerializableExtra(EXTRA_COURSE);
        // A missing series-name extra is null and prints as "null" in the title, for example "null
        // Unit 1".
        setPageTitle(getIntent().getStringExtra(EXTRA_SERIES_NAME) + " " + course.title);
        StringBuilder content = new StringBuilder();
        for (CourseCatalogEntity catalog : course.course_catalog_list) {
            // Each line is the English text, a space, then the Chinese text; an empty catalog list
            // leaves the body empty.
            content.append(catalog.catalog_en_text).append(' ').append(catalog.catalog_zh_text).append('\n');
        }
        setPageContent(content);
    }
}
