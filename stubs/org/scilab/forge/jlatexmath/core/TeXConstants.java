// Stand-in for JLaTeXMath for Android's org.scilab.forge.jlatexmath.core.TeXConstants.
package org.scilab.forge.jlatexmath.core;

/**
 * The styles a formula is laid out in.
 */
public class TeXConstants {
    public static final int STYLE_DISPLAY = 0;

    private TeXConstants() {
    }
}
