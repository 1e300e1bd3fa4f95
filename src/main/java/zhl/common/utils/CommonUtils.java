package zhl.common.utils;

import app.screen.DensityUtils;
import com.pelbelor.xxxx.aphone.util.zhltime.DateFormatUtil;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

public class CommonUtils {

    private static final Pattern MOBILE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    /** The root of the shared storage that the app writes its folders under. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The server's base address (see AppConfig). */
    public static String getBaseUrl() {
        return AppConfig.getHost();
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** A mainland mobile number: 11 digits starting with 13..19. */
    public static boolean isMobileNumber(String phone) {
        return phone != null && MOBILE_NUMBER.matcher(phone.trim()).matches();
    }

    /** A real name: 2 to 7 Chinese characters. */
    public static boolean isChineseName(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5]{2,7}");
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** The host of the url (the domain a cookie is set for), or the url itself when it has none. */
    public static String getCookieDomain(String url) {
        String host = Uri.parse(url).getHost();
        return host == null ? url : host;
    }

    /** True when the user has turned off auto-rotate in the system settings. */
    public static boolean isScreenRotationLocked(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 0;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    /** A meta-data value of the application from the manifest, or null. */
    public static String getMetaValue(String key, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null || meta.get(key) == null) {
                return null;
            }
            return String.valueOf(meta.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The bitmap as a JPEG, Base64 encoded without line breaks. */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Decodes Base64 image data; a "data:image/...;base64," prefix is skipped. Null if undecodable. */
    public static Bitmap base64ToBitmap(String base64Data) {
        String data = base64Data;
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0) {
            data = data.substring(comma + 1);
        }
        byte[] bytes;
        try {
            bytes = Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** A time (ms since the epoch) as text in the pattern, e.g. "yyyy-MM-dd". */
    public static String formatDate(long millis, String pattern) {
        return DateFormatUtil.format(millis, pattern);
    }

    /** The app's cache folder (ends with a slash). */
    public static String getCacheDirPath() {
        return getRootPath() + "/zhlhaijiaoxx/cache/";
    }
}
