package zhl.common.utils;

import android.content.Context;

/**
 * The app's configured texts: string resources read by their names.
 */
public class ConfigUtil {

    /** The string resource of that name; empty when there is none. */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
