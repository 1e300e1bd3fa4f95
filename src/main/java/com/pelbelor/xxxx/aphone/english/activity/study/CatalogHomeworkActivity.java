/*
 * Titles the page with the catalog's English text, or its Chinese text when the English one is
 * empty. It then asks request 746 for the resources of that homework and catalog, keyed by
 * homework_id, catalog_id and homework_item_type. The returned list fills the adapter, and a row
 * tap hands that resource to HomeworkCourseLauncher, which the page creates in onCreate and
 * releases in onDestroy.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.util.homework.HomeworkCourseLauncher;

import java.util.ArrayList;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * A catalog's homework (homework type 1): lists the catalog's homework resources (746), each
 * opened by HomeworkCourseLauncher.
 */
public class CatalogHomeworkActivity extends BaseActivity implements RequestCallback {
    private static final String EXTRA_CATALOG = "catalog";

    /**
     * Lives as long as this page: created in onCreate, released in onDestroy.
     */
    private HomeworkCourseLauncher launcher;

    public static void start(Context context, CourseCatalogEntity catalog) {
        Intent intent = new Intent(context, CatalogHomeworkActivity.class);
        intent.putExtra(EXTRA_CATALOG, catalog);
        context.startActivity(intent);
    }

    /**
     * Built as a field initializer, so it exists before onCreate wires the click listener and the
     * RecyclerView to it.
     */
    private final BaseQuickAdapter<CourseResourceEntity, BaseViewHolder> adapter =
            new BaseQuickAdapter<CourseResourceEntity, BaseViewHolder>(R.layout.item_catalog_homework) {
                @Override
                protected void convert(BaseViewHolder helper, CourseResourceEntity item) {
                    helper.setText(R.id.tv_title, item.title);
                    // A score above -1 counts as done, and 0 counts too: 85 shows "85分", while -1
                    // shows "去完成".
                    helper.setText(R.id.tv_state, item.score > -1 ? item.score + "分" : "去完成");
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog_homework);
        CourseCatalogEntity catalog = (CourseCatalogEntity) getIntent().getSerializableExtra(EXTRA_CATALOG);
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(catalog.catalog_en_text)
                ? catalog.catalog_zh_text : catalog.catalog_en_text);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        launcher = new HomeworkCourseLauncher(this);
        adapter.setOnItemClickListener((a, view, position) -> launcher.open(adapter.getItem(position)));
        RecyclerView list = findViewById(R.id.rv_resource);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // No loading dialog is shown; the list stays empty until the response arrives.
        execute(RequestFactory.create(746, catalog.homework_id, catalog.catalog_id, catalog.homework_item_type), this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Request2 request, AbsResult result) {
        // On a failed result the server message is shown and the current list is left as it was.
        if (!result.getR()) {
            toast(result.getMsg());
            return;
        }
        // Unchecked cast of the response body. setNewData replaces whatever list was shown.
        adapter.setNewData((ArrayList<CourseResourceEntity>) result.getT());
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        toast(msg);
    }

    @Override
    protected void onDestroy() {
        // Releases the launcher before the activity itself is torn down.
        launcher.release();
        super.onDestroy();
    }
}
