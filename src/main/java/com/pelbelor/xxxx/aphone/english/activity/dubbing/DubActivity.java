/*
 * Shows a catalog's dubbing page. onCreate sends two requests: code 831 with the catalog id loads
 * the catalog's dubbing resource, and code 832 with the user's class id loads the class's
 * dubbings. Both answers come back to onSuccess, which tells them apart by request code. The
 * stored resource is what the dub button hands to DubbingActivity. The list fills a two-column
 * grid whose cells open this page again for their own catalog.
 */
package com.pelbelor.xxxx.aphone.english.activity.dubbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.adapter.DubClassmateAdapter;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.ClassHotHubEntity;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * A catalog's dubbing page: loads the catalog's dubbing resource (831), whose button starts the
 * dubbing, and lists the class's dubbings (832) in DubClassmateAdapter; a cell opens its catalog.
 */
public class DubActivity extends BaseActivity implements RequestCallback {
    private static final String EXTRA_CATALOG = "CATALOG";

    private CourseResourceEntity resource;
    private DubClassmateAdapter adapter;

    public static void start(Context context, CourseCatalogEntity catalog) {
        Intent intent = new Intent(context, DubActivity.class);
        intent.putExtra(EXTRA_CATALOG, catalog);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dub);
        // The catalog extra must be present. The title uses catalog_en_text and falls back to
        // catalog_zh_text when that is empty.
        CourseCatalogEntity catalog = (CourseCatalogEntity) getIntent().getSerializableExtra(EXTRA_CATALOG);
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(catalog.catalog_en_text)
                ? catalog.catalog_zh_text : catalog.catalog_en_text);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        // Taps made before request 831 succeeds find resource still null and do nothing.
        findViewById(R.id.tv_dub).setOnClickListener(v -> {
            if (resource != null) {
                DubbingActivity.start(this, resource);
            }
        });
        adapter = new DubClassmateAdapter();
        // A cell starts a new DubActivity for that item's course_catalog_resp_en, stacked on top
        // of this one.
        adapter.setOnItemClickListener((a, view, position) ->
                start(this, adapter.getItem(position).course_catalog_resp_en));
        RecyclerView list = findViewById(R.id.rv_class_dub);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(adapter);
        execute(RequestFactory.create(831, catalog.catalog_id), this);
        // This relies on getUserInfo() returning a user whose class_info is set.
        execute(RequestFactory.create(832, OwnApplicationLike.getUserInfo().class_info.class_id), this);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // A failed result shows its message and skips both branches.
        if (!result.getR()) {
            toast(result.getMsg());
            return;
        }
        // Any request code other than 831 is treated as the class list.
        if (request.getRequestCode() == 831) {
            resource = (CourseResourceEntity) result.getT();
            // The dub title is set from the first material only when content is non-empty;
            // otherwise the layout's text stays.
            if (resource != null && resource.content != null && !resource.content.isEmpty()) {
                ((TextView) findViewById(R.id.tv_dub_title)).setText(resource.content.get(0).material_title);
            }
        } else {
            ClassHotHubEntity hub = (ClassHotHubEntity) result.getT();
            if (hub != null) {
                // setNewData replaces the grid's items; a null hub leaves the grid unchanged.
                adapter.setNewData(hub.course_catalog_list);
            }
        }
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        toast(msg);
    }
}
