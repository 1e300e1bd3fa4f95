package content;

import android.text.Html;
import android.text.TextUtils;

/** Text helpers for contents the server sends. */
public class ContentUtils {

    /** Puts the value in place of the numbered placeholder {index} of the text, e.g. "{1}的学习笔记". */
    public static String fillPlaceholder(String text, String value, int index) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.replace("{" + index + "}", value == null ? "" : value);
    }

    /** The content as HTML for Html.fromHtml: its line breaks become <br>. */
    public static String getHtmlText(String text) {
        return text == null ? "" : text.replace("\n", "<br>");
    }

    /** The content's plain words, its markup taken out. */
    public static String getPlainText(String text) {
        return TextUtils.isEmpty(text) ? "" : Html.fromHtml(text).toString().trim();
    }
}
