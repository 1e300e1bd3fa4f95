package com.pelbelor.xxxx.aphone.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseActivity;

/**
 * The base of the simple pages on layout page_activity: a back button that closes the page, a
 * title, a text and an image (R.id.iv_image) that stays hidden unless the page shows it.
 */
public class SimplePageActivity extends BaseActivity {

    /** An intent for page, with FLAG_ACTIVITY_NEW_TASK when context is not an activity. */
    protected static Intent pageIntent(Context context, Class<? extends Activity> page) {
        Intent intent = new Intent(context, page);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_activity);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
    }

    protected void setPageTitle(CharSequence title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    protected void setPageContent(CharSequence content) {
        ((TextView) findViewById(R.id.tv_content)).setText(content);
    }
}
