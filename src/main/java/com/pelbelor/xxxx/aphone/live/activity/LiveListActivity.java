package com.pelbelor.xxxx.aphone.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.live.adapter.TabLiveMoreAdapter;
import com.pelbelor.xxxx.aphone.live.entity.LiveListItemEntity;
import com.pelbelor.xxxx.aphone.util.AppVersionUtils;

import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * The live classes (request 757).
 */
public class LiveListActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LiveListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list);
        ((TextView) findViewById(R.id.tv_list_title)).setText(R.string.home_live_history);
        RecyclerView list = findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        TabLiveMoreAdapter adapter = new TabLiveMoreAdapter();
        list.setAdapter(adapter);
        execute(RequestFactory.create(757, AppVersionUtils.getVersion()), new RequestCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                if (result.getR() && result.getT() != null) {
                    adapter.setNewData((List<LiveListItemEntity>) result.getT());
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                toast(msg);
            }
        });
    }
}
