package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import com.pelbelor.xxxx.aphone.data.UserInfoSync;

import zhl.common.utils.AppLog;

public class OrderUtils {

    /** The server reports the order paid: the user's member info changed, so it is loaded again. */
    public static void handleOrderSuccess(Context context, String internalOrderNo) {
        AppLog.d("OrderUtils", "order paid: " + internalOrderNo);
        UserInfoSync.loadUserInfo();
    }
}
