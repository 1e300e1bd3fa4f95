// Stand-in for JLaTeXMath for Android's org.scilab.forge.jlatexmath.core.AjLatexMath.
package org.scilab.forge.jlatexmath.core;

import android.content.Context;

/**
 * Holds the context JLaTeXMath reads its fonts and assets with.
 */
public class AjLatexMath {
    private static Context context;

    private AjLatexMath() {
    }

    public static void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static Context getContext() {
        return context;
    }
}
