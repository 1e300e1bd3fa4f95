package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;

/** The study guide of a practice catalog: its English and Chinese names. */
public class StudyGuideActivity extends SimplePageActivity {
    private static final String EXTRA_CATALOG = "CATALOG";

    public static void start(Context context, CourseCatalogEntity catalog) {
        context.startActivity(pageIntent(context, StudyGuideActivity.class).putExtra(EXTRA_CATALOG, catalog));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CourseCatalogEntity catalog = (CourseCatalogEntity) getIntent().getSerializableExtra(EXTRA_CATALOG);
        setPageTitle(catalog.catalog_en_text);
        setPageContent(catalog.catalog_zh_text);
    }
}
