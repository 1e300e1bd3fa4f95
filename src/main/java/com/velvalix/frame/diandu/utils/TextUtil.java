/*
 * Tells whether a character sequence is null or has no characters.
 */
package com.velvalix.frame.diandu.utils;

public class TextUtil {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
