/*
 * Shows a plain page for one words homework item passed as a Serializable extra: a fixed title,
 * and a body built from the item's title and homework id.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;

/** 单元单词: the words homework item it is handed. */
public class UnitWordsActivity extends SimplePageActivity {

    public static void start(Context context, HomeworkItemCommonEntity item) {
        context.startActivity(pageIntent(context, UnitWordsActivity.class).putExtra("item", item));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("单元单词");
        // The item extra is required; without it item is null and the next line throws.
        HomeworkItemCommonEntity item = (HomeworkItemCommonEntity) getIntent().getSerializableExtra("item");
        setPageContent(item.title + " 作业 " + item.homeworkId);
    }
}
