package zhl.common.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.WebSettings;

/**
 * The user agent the app's web pages are loaded with: the system WebView's one, followed by the
 * app's name, version and app type so the H5 pages can tell they run inside the app.
 */
public class UserAgentUtil {

    public static String getUserAgent(Context context) {
        String system;
        try {
            system = WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            system = System.getProperty("http.agent", "");
        }
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return system + " " + context.getPackageName() + "/" + version + " apptype/" + RequestConfig.getAppType();
    }
}
