package com.pelbelor.xxxx.aphone.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseActivity;

/**
 * The base of the simple pages on layout h8_page_activity: a back button that closes the page, a
 * title, a text and an image (R.id.h8_iv_image) that stays hidden unless the page shows it.
 */
public class H8PageActivity extends BaseActivity {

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
        setContentView(R.layout.h8_page_activity);
        findViewById(R.id.h8_tv_back).setOnClickListener(v -> finish());
    }

    protected void setPageTitle(CharSequence title) {
        ((TextView) findViewById(R.id.h8_tv_title)).setText(title);
    }

    protected void setPageContent(CharSequence content) {
        ((TextView) findViewById(R.id.h8_tv_content)).setText(content);
    }
}
