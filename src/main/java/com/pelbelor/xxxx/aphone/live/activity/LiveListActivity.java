/*
 * Shows the live classes in a scrolling marquee. onCreate sets the title and sends request 757
 * with the app version. A good reply with a payload hands that list to LiveMarqueeAdapter, and a
 * failure only toasts its message.
 */
package com.pelbelor.xxxx.aphone.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.live.entity.LiveInfoEntity;
import com.pelbelor.xxxx.aphone.summer.adapter.LiveMarqueeAdapter;
import com.pelbelor.xxxx.aphone.util.AppVersionUtils;
import com.stx.xmarqueeview.XMarqueeView;

import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * The live classes (request 757) in a marquee, each with its enter button.
 */
public class LiveListActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LiveListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_list);
        ((TextView) findViewById(R.id.tv_list_title)).setText(R.string.home_live_history);
        XMarqueeView marquee = findViewById(R.id.marquee_live);
        // The anonymous callback captures marquee, so it must stay effectively final.
        execute(RequestFactory.create(757, AppVersionUtils.getVersion()), new RequestCallback() {
            // The cast is unchecked, so a payload that is a List of other elements passes here and
            // fails only later, in the adapter.
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                // A reply flagged as failed, or one with no payload, leaves the marquee with no
                // adapter and shows no message.
                if (result.getR() && result.getT() != null) {
                    marquee.setAdapter(new LiveMarqueeAdapter((List<LiveInfoEntity>) result.getT(), LiveListActivity.this));
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                toast(msg);
            }
        });
    }
}
