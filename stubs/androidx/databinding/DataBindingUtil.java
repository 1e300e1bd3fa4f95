// Stand-in for AndroidX Data Binding's androidx.databinding.DataBindingUtil.
package androidx.databinding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

/**
 * Inflates a layout and binds it to its binding class. Data binding's generated mapper is not
 * available, so the class is found as the Android Gradle plugin names it: layout
 * "activity_device_list" of package p binds to p.databinding.ActivityDeviceListBinding, through
 * that class's static bind(View).
 */
public class DataBindingUtil {

    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        View root = attachToParent && parent != null ? parent.getChildAt(parent.getChildCount() - 1) : view;
        Resources res = inflater.getContext().getResources();
        String className = res.getResourcePackageName(layoutId) + ".databinding."
                + bindingName(res.getResourceEntryName(layoutId));
        try {
            Method bind = Class.forName(className).getMethod("bind", View.class);
            return (T) bind.invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no binding " + className + ".bind(View) for layout "
                    + res.getResourceEntryName(layoutId), e);
        }
    }

    /** "activity_device_list" gives "ActivityDeviceListBinding". */
    private static String bindingName(String layoutName) {
        StringBuilder sb = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return sb.append("Binding").toString();
    }
}
