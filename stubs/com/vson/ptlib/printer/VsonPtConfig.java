// Stand-in for the VSON label-printer SDK's com.vson.ptlib.printer.VsonPtConfig.
package com.vson.ptlib.printer;

/**
 * Printer constants and the state of the connected printer. The printer prints 384 dots a row at
 * 8 dots per millimetre (48 mm labels at 203 dpi).
 */
public class VsonPtConfig {
    /** Dots per millimetre of paper. */
    public static final int DOTS_PER_MM = 8;

    /** Dots in one printed row; images are scaled to this width (obfuscated VsonPtConfig.d). */
    public static int printWidth = 384;

    /** MAC of the connected printer, null when none is connected (obfuscated VsonPtConfig.f). */
    public static String connectedMac;

    /** Firmware version the connected printer reported, 0 when none (obfuscated VsonPtConfig.j). */
    public static int firmwareVersion;

    private VsonPtConfig() {
    }

    /**
     * Blank rows to leave after an image (obfuscated VsonPtConfig.b): marginMm of paper at
     * DOTS_PER_MM rows a millimetre. paperType 1 is gap labels, whose gap the printer finds by
     * itself, so only the margin counts.
     */
    public static int getPrintSize(int paperType, float marginMm) {
        return Math.round(marginMm * DOTS_PER_MM);
    }

    /**
     * The command that feeds lengthMm of paper after printing (ESC J n, n dots; obfuscated
     * VsonPtConfig.c).
     */
    public static byte[] getFeedLength(float lengthMm) {
        int dots = Math.min(255, Math.max(0, Math.round(lengthMm * DOTS_PER_MM)));
        return new byte[]{0x1B, 0x4A, (byte) dots};
    }
}
