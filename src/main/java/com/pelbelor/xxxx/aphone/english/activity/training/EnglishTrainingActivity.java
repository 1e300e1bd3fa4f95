/*
 * Shows training rows from a JSON array in the intent, parsed with Gson into TrainingListEntity. A
 * tap on a step marks it selected in the adapter and starts that catalog module through
 * CourseController. Permission results are forwarded to permissionUtil when it has been set, and
 * the controller is released with the page.
 */
package com.pelbelor.xxxx.aphone.english.activity.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.adapter.training.TrainingForThreeAadapter;
import com.pelbelor.xxxx.aphone.english.entity.training.TrainingListEntity;
import com.pelbelor.xxxx.aphone.util.CourseController;
import com.pelbelor.xxxx.aphone.util.PermissionHelper;

import java.util.List;

import zhl.common.base.BaseActivity;

/**
 * 英语训练：列出训练的行（每行至多三步），点一步由 CourseController 开始它。
 */
public class EnglishTrainingActivity extends BaseActivity {
    private static final String EXTRA_ROWS = "rows";

    /**
     * Public and null until assigned from outside; onRequestPermissionsResult forwards only when
     * it is set.
     */
    public PermissionHelper permissionUtil;
    private CourseController controller;

    /**
     * rowsJson must be a JSON array of TrainingListEntity, as onCreate reads it back.
     */
    public static void start(Context context, String rowsJson) {
        context.startActivity(new Intent(context, EnglishTrainingActivity.class).putExtra(EXTRA_ROWS, rowsJson));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_training);
        controller = new CourseController(this);
        final List<TrainingListEntity> rows = new Gson().fromJson(getIntent().getStringExtra(EXTRA_ROWS),
                new TypeToken<List<TrainingListEntity>>() {}.getType());
        final TrainingForThreeAadapter adapter = new TrainingForThreeAadapter(R.layout.item_training_three, rows);
        // position picks the row and subPosition the step within that row's catalog module list.
        adapter.setListener((position, subPosition) -> {
            // The selection is redrawn before the module starts, so the tapped step shows as
            // marked whatever the controller does next.
            adapter.setSelection(position, subPosition);
            adapter.notifyDataSetChanged();
            controller.startOperator(rows.get(position).getCatalog_module_list().get(subPosition));
        });
        RecyclerView list = findViewById(R.id.rv_training);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base call comes first; the helper then sees the same request code and grant results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionUtil != null) {
            permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        controller.release();
        super.onDestroy();
    }
}
