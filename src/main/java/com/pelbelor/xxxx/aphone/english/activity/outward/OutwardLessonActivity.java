/*
 * Begins an out-of-class lesson. start puts the period and its groups into the Intent. onCreate
 * shows the group count, then calls setup on the shared OutwardLessonController with the period,
 * the groups and index 0. It calls startGroup for group 0 after that, in that order.
 */
package com.pelbelor.xxxx.aphone.english.activity.outward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardPeriodEntity;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardPeriodGroupEntity;
import com.pelbelor.xxxx.aphone.util.OutwardLessonController;

import java.util.ArrayList;

/** 课外闯关：把关卡和它的各组交给 OutwardLessonController，从第一组开始。 */
public class OutwardLessonActivity extends SimplePageActivity {
    private static final String EXTRA_PERIOD = "period";
    private static final String EXTRA_GROUPS = "groups";

    public static void start(Context context, OutwardPeriodEntity period, ArrayList<OutwardPeriodGroupEntity> groups) {
        Intent intent = pageIntent(context, OutwardLessonActivity.class);
        intent.putExtra(EXTRA_PERIOD, period);
        intent.putExtra(EXTRA_GROUPS, groups);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The groups extra must be present, because its size is read at once for the page text.
        ArrayList<OutwardPeriodGroupEntity> groups = (ArrayList<OutwardPeriodGroupEntity>) getIntent().getSerializableExtra(EXTRA_GROUPS);
        setPageTitle("课外闯关");
        setPageContent("共 " + groups.size() + " 组");
        OutwardLessonController controller = OutwardLessonController.getInstance();
        // Index 0 is used both as setup's start value and in startGroup, so the lesson always
        // begins at the first group.
        controller.setup((OutwardPeriodEntity) getIntent().getSerializableExtra(EXTRA_PERIOD), groups, 0);
        controller.startGroup(this, 0);
    }
}
