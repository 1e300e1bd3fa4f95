package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import app.screen.DensityUtils;
import zhl.common.utils.CommonUtils;

/**
 * dp / px conversion by the screen density, and the root of the external storage.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return DensityUtils.pxToDp(context, px);
    }

    public static String getRootPath() {
        return CommonUtils.getRootPath();
    }
}
