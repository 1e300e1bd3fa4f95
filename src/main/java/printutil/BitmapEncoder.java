package printutil;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a bitmap into the label printer's raster data: one byte array per pixel row, 8 pixels a
 * byte, most significant bit first, a set bit printing a dot. The bitmap must already have the
 * printer's width (VsonPtConfig's print width).
 */
public class BitmapEncoder {

    /** A pixel darker than this (0..255 luminance) prints. */
    private static final int DARK_THRESHOLD = 128;

    /**
     * @param bitmap      the image, scaled to the print width; null gives no image rows
     * @param blankLength blank rows fed after the image (the gap to the next label)
     * @return the rows of the image followed by blankLength empty rows
     */
    public static byte[][] encode(Bitmap bitmap, int blankLength) {
        int blank = Math.max(blankLength, 0);
        if (bitmap == null) {
            return new byte[blank][0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[][] rows = new byte[height + blank][rowBytes];
        int[] pixels = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            byte[] row = rows[y];
            for (int x = 0; x < width; x++) {
                if (isDark(pixels[x])) {
                    row[x >> 3] |= (byte) (0x80 >> (x & 7));
                }
            }
        }
        return rows;
    }

    /** Transparent pixels count as paper (white). */
    private static boolean isDark(int color) {
        if (Color.alpha(color) < 128) {
            return false;
        }
        int luminance = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return luminance < DARK_THRESHOLD;
    }
}
