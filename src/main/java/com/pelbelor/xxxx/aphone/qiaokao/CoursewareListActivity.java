/*
 * Reads the module from the start intent, shows its name as the title and gives its
 * module_content_list to a vertical list. newAdapter lets a subclass supply another row adapter
 * for the same data.
 */
package com.pelbelor.xxxx.aphone.qiaokao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.qiaokao.adapter.TabCoursewareMoreAdapter;
import com.pelbelor.xxxx.aphone.qiaokao.entity.ModuleContentListBean;
import com.pelbelor.xxxx.aphone.qiaokao.entity.SMMultipleEntity;

import zhl.common.base.BaseActivity;

/**
 * All coursewares of a home module (its "more").
 */
public class CoursewareListActivity extends BaseActivity {
    static final String KEY_MODULE = "module";

    /**
     * The module travels as a Serializable extra under KEY_MODULE, which onCreate reads back.
     */
    public static void start(Context context, SMMultipleEntity.ModuleInfo moduleInfo) {
        context.startActivity(new Intent(context, CoursewareListActivity.class).putExtra(KEY_MODULE, moduleInfo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list);
        // The activity has to be opened through start: without the extra this is null and the
        // title line throws.
        SMMultipleEntity.ModuleInfo moduleInfo = (SMMultipleEntity.ModuleInfo) getIntent().getSerializableExtra(KEY_MODULE);
        ((TextView) findViewById(R.id.tv_list_title)).setText(moduleInfo.name);
        RecyclerView list = findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter<ModuleContentListBean, ?> adapter = newAdapter();
        list.setAdapter(adapter);
        // The data is set after the adapter is attached to the list.
        adapter.setNewData(moduleInfo.module_content_list);
    }

    /**
     * Default rows come from TabCoursewareMoreAdapter; an override must still take
     * ModuleContentListBean items.
     */
    protected BaseQuickAdapter<ModuleContentListBean, ?> newAdapter() {
        return new TabCoursewareMoreAdapter();
    }
}
