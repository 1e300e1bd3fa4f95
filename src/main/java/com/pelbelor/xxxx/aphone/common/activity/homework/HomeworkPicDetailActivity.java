/*
 * Shows a photo homework detail page. Its text names the homework, item type and catalog id of the
 * CNHomeworkResultReq passed to start under the extra "req".
 */
package com.pelbelor.xxxx.aphone.common.activity.homework;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.entity.CNHomeworkResultReq;

/** 拍照作业详情: the done photo homework item it is handed. */
public class HomeworkPicDetailActivity extends SimplePageActivity {

    public static void start(Context context, CNHomeworkResultReq req) {
        context.startActivity(pageIntent(context, HomeworkPicDetailActivity.class).putExtra("req", req));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("拍照作业详情");
        CNHomeworkResultReq req = (CNHomeworkResultReq) getIntent().getSerializableExtra("req");
        // The text has the same shape as on the mental-arithmetic result page, but its values come
        // from the photo homework request.
        setPageContent("作业 " + req.homework_id + " 题型 " + req.homework_item_type + " 课时 " + req.catalog_id);
    }
}
