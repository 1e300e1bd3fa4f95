package com.pelbelor.xxxx.aphone.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.ApkVersionInfoEntity;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import zhl.common.utils.CommonUtils;

/**
 * The app's small helpers: screen sizes, keyboard, click guard, paths, channel settings.
 */
public class DensityUtil2 {

    /** Manifest meta-data of the channel: "0" when the app must not update itself. */
    public static final String META_NEED_UPDATE = "NEED_UPDATE";

    private static int lastClickId;
    private static long lastClickTime;

    public static String getRootPath() {
        return CommonUtils.getRootPath();
    }

    public static int dip2px(Context context, float dp) {
        return CommonUtils.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * True when the view with this id was clicked less than intervalMs ago (a repeated tap to
     * ignore). Each call that returns false counts as the last click.
     */
    public static boolean isFastClick(int id, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (id == lastClickId && now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickId = id;
        lastClickTime = now;
        return false;
    }

    /** Gives view the focus and opens the soft keyboard on it. */
    public static void showKeyboard(View view, Context context) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Closes the soft keyboard of the activity's focused view. */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Shows a confirm dialog with message and the buttons 确定 (positive) and 取消 (negative). */
    public static ConfirmDialog showConfirmDialog(Activity activity, String message,
                                                  View.OnClickListener positive, View.OnClickListener negative) {
        ConfirmDialog dialog = new ConfirmDialog(activity)
                .setMessage(message)
                .setPositiveButton("确定", positive)
                .setNegativeButton("取消", negative);
        dialog.show();
        return dialog;
    }

    /** Decodes the Base64 (URL-safe or plain) text of a link parameter to its UTF-8 text. */
    public static String decode(String value) {
        int flags = value.contains("-") || value.contains("_") ? Base64.URL_SAFE : Base64.DEFAULT;
        return new String(Base64.decode(value, flags), StandardCharsets.UTF_8);
    }

    /** What is noted when the user first accepts the agreement: the app version then installed. */
    public static String getFirstInFlag(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The channel's NEED_UPDATE meta-data, "1" (the app updates itself) when the manifest has none. */
    public static String getNeedUpdate(Context context) {
        String value = CommonUtils.getMetaValue(META_NEED_UPDATE, context);
        return value == null ? "1" : value;
    }

    /**
     * Whether a downloaded update is installed through ApkUpdateService (the app updates itself)
     * rather than offered in a notification.
     */
    public static boolean useUpdateService() {
        return !"0".equals(OwnApplicationLike.NEED_UPDATE);
    }

    /** A forced update can't be skipped: the server marks it with force_update 1. */
    public static boolean isForceUpdate(ApkVersionInfoEntity apkEntity) {
        return apkEntity != null && apkEntity.force_update == 1;
    }

    /** Shows text as a short toast. */
    public static void showMessage(Context context, String text) {
        CommonUtils.showToast(context, text);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static float spToPx(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** The record id of the AI functions' example (served from the app, not the server). */
    public static int getExampleRecordId(AiParaEntity para) {
        return -1;
    }

    public static AiInfoEntity getExampleInfo(AiParaEntity para) {
        try (InputStreamReader reader = new InputStreamReader(
                OwnApplicationLike.getInstance().getAssets().open("ai_example.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, AiInfoEntity.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getExampleImage(AiParaEntity para) {
        return R.drawable.ai_example;
    }

    /** Shows the layout as a short toast. */
    public static void showLayoutToast(Context context, int layoutId) {
        android.widget.Toast toast = new android.widget.Toast(context);
        toast.setView(View.inflate(context, layoutId, null));
        toast.setDuration(android.widget.Toast.LENGTH_SHORT);
        toast.show();
    }

    /** The folder of the app's cached pictures (ends with a slash). */
    public static String getImageCacheDir() {
        return CommonUtils.getCacheDirPath() + "image/";
    }

    /** A Chinese character (CJK unified ideographs). */
    public static boolean isChineseChar(char c) {
        return c >= 0x4E00 && c <= 0x9FFF;
    }

    /** Text made only of Chinese characters (and not empty). */
    public static boolean isChineseText(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!isChineseChar(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** A text file's content (UTF-8), or null when it can't be read. */
    public static String readFile(String path) {
        try {
            return new String(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** A tablet: the screen's shorter side is at least 600dp. */
    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
