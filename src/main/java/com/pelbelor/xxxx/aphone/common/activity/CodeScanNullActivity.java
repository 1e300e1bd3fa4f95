/*
 * Shows a scan result page whose text is the message passed to start, read back from the intent
 * extra stored under KEY_MESSAGE.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A scanned code that found nothing: shows why (the message handed in).
 */
public class CodeScanNullActivity extends SimplePageActivity {
    private static final String KEY_MESSAGE = "message";

    public static void start(Context context, String message) {
        // pageIntent adds FLAG_ACTIVITY_NEW_TASK when the caller is not an activity, so this can
        // be started from any context.
        context.startActivity(pageIntent(context, CodeScanNullActivity.class).putExtra(KEY_MESSAGE, message));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("扫描结果");
        setPageContent(getIntent().getStringExtra(KEY_MESSAGE));
    }
}
