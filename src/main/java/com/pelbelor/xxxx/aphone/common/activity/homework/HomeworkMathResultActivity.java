/*
 * Shows a mental-arithmetic homework result page. Its text names the homework, item type and
 * catalog id of the MouthHomeworkResultReq passed to start under the extra "req".
 */
package com.pelbelor.xxxx.aphone.common.activity.homework;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.math.entity.MouthHomeworkResultReq;

/** 口算作业结果: the done mental-arithmetic homework item it is handed. */
public class HomeworkMathResultActivity extends SimplePageActivity {

    public static void start(Context context, MouthHomeworkResultReq req) {
        context.startActivity(pageIntent(context, HomeworkMathResultActivity.class).putExtra("req", req));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("口算作业结果");
        MouthHomeworkResultReq req = (MouthHomeworkResultReq) getIntent().getSerializableExtra("req");
        // Example: homework_id 12, homework_item_type 3 and catalog_id 40 give the text "作业 12 题型
        // 3 课时 40".
        setPageContent("作业 " + req.homework_id + " 题型 " + req.homework_item_type + " 课时 " + req.catalog_id);
    }
}
