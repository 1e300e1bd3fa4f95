/*
 * Shows a plain text page for one study model. start takes the model's name as the title, and the
 * book name plus the menu entry's resource name as the content; onCreate puts both on the page.
 */
package com.pelbelor.xxxx.aphone.common.activity.teach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.common.entity.teach.SkipMediatorEntity;

/** The study page of a catalogue model: its name, its entry and its book. */
public class StudyModelActivity extends SimplePageActivity {

    public static void start(Context context, SkipMediatorEntity entity) {
        Intent intent = pageIntent(context, StudyModelActivity.class);
        intent.putExtra("title", entity.getModel().model_name);
        // Book name and resource name go on two lines; a null part shows as the text null through
        // string concatenation.
        intent.putExtra("content", entity.getBookName() + "\n" + entity.getLearnMenuEntity().resource_name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle(getIntent().getStringExtra("title"));
        setPageContent(getIntent().getStringExtra("content"));
    }
}
