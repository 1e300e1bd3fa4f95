/*
 * Lists one user's sentence works. start passes the user id, and onCreate turns off the base
 * class's gradient and full-screen flags. initComponentValue then builds the list and sends
 * request 903 with that id. The loading view shows progress, then the list, the empty text or an
 * error, and retrying runs the whole load again.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.sentences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.adapter.SentenceWorksAdapter;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceWorksInfoEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/** The sentence works of one user (uid), from request 903. */
public class SentencesCreationActivity extends BaseSentencesActivity implements RequestCallback {
    private static final String UID_KEY = "key_uid";

    private RequestLoadingView rlLoading;
    private SentenceWorksAdapter adapter;

    public static void start(Context context, int uid) {
        Intent intent = new Intent(context, SentencesCreationActivity.class);
        // Any context other than a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android
        // requires when the caller is not an activity.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(UID_KEY, uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate because the base class reads both flags there.
        GRADIENT = false;
        FULLSCREEN = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentences_creation);
        // initComponentEvent must run first: it finds rlLoading, which initComponentValue uses.
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playKeySound();
                finish();
            }
        });
        rlLoading = findViewById(R.id.rl_loading);
        rlLoading.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void retry() {
                // A retry builds a new adapter and layout manager and sends the request again.
                initComponentValue();
            }
        });
    }

    @Override
    public void initComponentValue() {
        RecyclerView rvWorks = findViewById(R.id.rv_works);
        rvWorks.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SentenceWorksAdapter();
        rvWorks.setAdapter(adapter);
        rlLoading.showLoading("正在加载，请稍候...");
        // A missing uid extra sends 0.
        execute(RequestFactory.create(903, getIntent().getIntExtra(UID_KEY, 0)), this);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        if (result.getR()) {
            // The body of a successful 903 reply is cast to a list of works without a check.
            List<SentenceWorksInfoEntity> works = (List<SentenceWorksInfoEntity>) result.getT();
            adapter.setNewData(works);
            // The loading view is handed the list together with the empty-state text.
            rlLoading.showData(works, "暂无作品");
        } else {
            // A reply with a false flag ends in the same error state as a network failure.
            rlLoading.showError(result.getMsg());
        }
    }

    @Override
    public void onFailure(Request2 request, String message) {
        rlLoading.showError(message);
    }
}
