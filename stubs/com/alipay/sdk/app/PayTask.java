// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * Pays an order through Alipay. No payment can be made here: pay() answers as Alipay does when
 * the user leaves without paying, resultStatus 6001 (cancelled).
 */
public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        Log.i("PayTask", "pay order of " + (orderInfo == null ? 0 : orderInfo.length()) + " chars: cancelled, no payment made");
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
