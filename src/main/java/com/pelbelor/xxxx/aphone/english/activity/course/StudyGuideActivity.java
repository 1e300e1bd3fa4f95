package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;

import de.greenrobot.event.EventBus;

import events.StudyStatusEvent;

/**
 * The study guide of a practice catalog: its English and Chinese names. Opening it starts the
 * catalog's study, posted as StudyStatusEvent(catalogId, 1) for the practice list's study mark.
 */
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
        EventBus.getDefault().post(new StudyStatusEvent(catalog.catalog_id, 1));
    }
}
