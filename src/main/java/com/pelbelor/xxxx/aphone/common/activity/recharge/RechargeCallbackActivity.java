/*
 * Opens a screen that shows one RechargeCallbackFragment in an empty frame layout. start packs the
 * title, recharge type, order number and fee into the intent, and onCreate hands all of those
 * extras to the fragment as its arguments.
 */
package com.pelbelor.xxxx.aphone.common.activity.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseActivity;

/**
 * Confirms a paid order: hosts RechargeCallbackFragment, which polls the order and closes this.
 */
public class RechargeCallbackActivity extends BaseActivity {

    public static void start(Context context, String title, int type, String orderNo, String fee) {
        Intent intent = new Intent(context, RechargeCallbackActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("rechargeType", type);
        intent.putExtra("outTradeNo", orderNo);
        intent.putExtra("totalFee", fee);
        // needFinish is always true for a launch through start, so the fragment always receives it
        // set.
        intent.putExtra("needFinish", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_framelayout_0_size);
        setTitle(getIntent().getStringExtra("TITLE"));
        // Added only on a fresh create; after recreation the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.empty_frame_layout, RechargeCallbackFragment.newInstance(getIntent().getExtras())).commit();
        }
    }
}
