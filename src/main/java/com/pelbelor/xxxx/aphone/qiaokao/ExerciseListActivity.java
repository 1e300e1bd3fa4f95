package com.pelbelor.xxxx.aphone.qiaokao;

import android.content.Context;
import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.qiaokao.adapter.TabExerciseMoreAdapter;
import com.pelbelor.xxxx.aphone.qiaokao.entity.ModuleContentListBean;
import com.pelbelor.xxxx.aphone.qiaokao.entity.SMMultipleEntity;
import com.pelbelor.xxxx.aphone.qiaokao.req.SMReq;

/**
 * All exercises of a home module (its "more"); the home page reloads its modules afterwards
 * (the caller set request.refresh).
 */
public class ExerciseListActivity extends CoursewareListActivity {

    public static void start(Context context, SMMultipleEntity.ModuleInfo moduleInfo, SMReq request) {
        context.startActivity(new Intent(context, ExerciseListActivity.class).putExtra(KEY_MODULE, moduleInfo));
    }

    @Override
    protected BaseQuickAdapter<ModuleContentListBean, ?> newAdapter() {
        return new TabExerciseMoreAdapter();
    }
}
