package zhl.richeditor;

import android.text.Html;
import android.text.TextUtils;

/** Rich-text HTML helpers. */
public class HtmlUtil {

    /** The text of the HTML, without tags and pictures, trimmed ("" for none). */
    public static String toText(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().replace("\uFFFC", "").trim();
    }
}
