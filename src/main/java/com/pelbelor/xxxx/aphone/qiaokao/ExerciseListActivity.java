package com.pelbelor.xxxx.aphone.qiaokao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.qiaokao.adapter.TabExerciseMoreAdapter;
import com.pelbelor.xxxx.aphone.qiaokao.entity.SMMultipleEntity;
import com.pelbelor.xxxx.aphone.qiaokao.req.SMReq;

import zhl.common.base.BaseActivity;

/**
 * All exercises of a home module (its "more"); the home page reloads its modules afterwards
 * (the caller set request.refresh).
 */
public class ExerciseListActivity extends BaseActivity {
    private static final String KEY_MODULE = "module";

    public static void start(Context context, SMMultipleEntity.ModuleInfo moduleInfo, SMReq request) {
        context.startActivity(new Intent(context, ExerciseListActivity.class).putExtra(KEY_MODULE, moduleInfo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list);
        SMMultipleEntity.ModuleInfo moduleInfo = (SMMultipleEntity.ModuleInfo) getIntent().getSerializableExtra(KEY_MODULE);
        ((TextView) findViewById(R.id.tv_list_title)).setText(moduleInfo.name);
        RecyclerView list = findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        TabExerciseMoreAdapter adapter = new TabExerciseMoreAdapter();
        list.setAdapter(adapter);
        adapter.setNewData(moduleInfo.module_content_list);
    }
}
