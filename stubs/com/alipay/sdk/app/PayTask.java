// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * Pays an order through Alipay. No payment can be made here: pay() answers as Alipay does when
 * the user leaves without paying, resultStatus 6001 (cancelled).
 */
public class PayTask {
    /** The status pay() answers: 6001 (cancelled); only test code sets 9000 (paid). */
    public static String resultStatus = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** A paid answer hands back the order info (with its out_trade_no), as Alipay's result does. */
    public String pay(String orderInfo, boolean showLoading) {
        boolean paid = "9000".equals(resultStatus);
        Log.i("PayTask", "pay order of " + (orderInfo == null ? 0 : orderInfo.length()) + " chars: " + (paid ? "paid" : "cancelled, no payment made"));
        return "resultStatus={" + resultStatus + "};memo={" + (paid ? "处理成功" : "用户取消") + "};result={" + (paid ? orderInfo : "") + "}";
    }
}
