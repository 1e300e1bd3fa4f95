// TEMPORARY stand-in for the missing CatalogHomeworkActivity, so that HomeworkDealHandler compiles:
// the "course" helper of issue 17 writes the real one; at merge this file is deleted.
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;

public class CatalogHomeworkActivity extends Activity {
    public static void start(Context context, CourseCatalogEntity catalog) {
        context.startActivity(new Intent(context, CatalogHomeworkActivity.class).putExtra("catalog", catalog));
    }
}
