/*
 * Hosts AssistantListFragment for one subject's collected dictionary words, with a back button
 * that closes the page. The subject id comes from the start intent.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.fragment.AssistantListFragment;

import zhl.common.base.BaseActivity;

/**
 * The page of a subject's collected dictionary words (AssistantListFragment).
 */
public class DictionaryCollectActivity extends BaseActivity {
    private static final String KEY_SUBJECT_ID = "KEY_SUBJECT_ID";

    public static void start(Context context, int subjectId) {
        // Uses SimplePageActivity's pageIntent only for its NEW_TASK flag on contexts that are not
        // activities, because this page has its own layout rather than page_activity.
        context.startActivity(SimplePageActivity.pageIntent(context, DictionaryCollectActivity.class).putExtra(KEY_SUBJECT_ID, subjectId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_collect);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        // When the intent has no KEY_SUBJECT_ID extra, the fragment gets -1.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, AssistantListFragment.newInstance(getIntent().getIntExtra(KEY_SUBJECT_ID, -1))).commit();
    }
}
