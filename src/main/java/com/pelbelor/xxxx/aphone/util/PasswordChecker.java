/*
 * Checks a password in one pass over its characters and gives the rule text to show the user.
 */
package com.pelbelor.xxxx.aphone.util;

/**
 * The account password rule: 6 to 16 characters, letters and digits only, with at least one of
 * each.
 */
public class PasswordChecker {

    public static boolean isValid(String password) {
        // Null and out-of-range lengths fail before any character is looked at.
        if (password == null || password.length() < 6 || password.length() > 16) {
            return false;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            } else if (c >= '0' && c <= '9') {
                hasDigit = true;
            } else {
                // Any other character, such as a space, an accented letter or a symbol, fails at
                // once; "abc12!" fails at '!'.
                return false;
            }
        }
        // Needs both kinds, so "abcdef" and "123456" fail.
        return hasLetter && hasDigit;
    }

    public static String getRuleTip() {
        return "密码需为6-16位字母和数字组合";
    }
}
