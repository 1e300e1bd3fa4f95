package content;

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
}
