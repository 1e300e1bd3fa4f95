package com.pelbelor.xxxx.aphone.qiaokao.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.qiaokao.entity.ModuleContentListBean;

import java.util.ArrayList;

/**
 * Coursewares of a home module: the picture and title open one, tv_from (shown when it came from
 * a course) opens its course.
 */
public class TabCoursewareMoreAdapter extends BaseQuickAdapter<ModuleContentListBean, BaseViewHolder> {

    public TabCoursewareMoreAdapter() {
        super(R.layout.item_sm_courseware, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ModuleContentListBean item) {
        helper.setText(R.id.tv_courseware, item.title);
        helper.setGone(R.id.tv_from, !TextUtils.isEmpty(item.from_course_jump_op));
        helper.addOnClickListener(R.id.iv_courseware, R.id.tv_courseware, R.id.tv_from);
    }
}
