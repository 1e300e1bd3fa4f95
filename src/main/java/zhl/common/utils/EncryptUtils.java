package zhl.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way digests the app sends instead of clear text (passwords) or uses as file and cache names.
 */
public class EncryptUtils {

    /** MD5 of the UTF-8 text as 32 lower-case hex digits. */
    public static String encrypt(String text) {
        return digest("MD5", text);
    }

    /** SHA-1 of the UTF-8 text as 40 lower-case hex digits: a short stable key for long text. */
    public static String hash(String text) {
        return digest("SHA-1", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            return Md5Utils.toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
