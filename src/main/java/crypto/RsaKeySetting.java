package crypto;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The private key (PKCS#8, Base64) the live classes' stream addresses are decrypted with: the file
 * named by the system property "aphone.live.key", by default ~/.aphone/live_rsa_private.key, the
 * private half of the key pair made for this machine (the server stand-in makes it, see README).
 */
public class RsaKeySetting {

    public static final String KEY_FILE_PROPERTY = "aphone.live.key";

    /** The key, or "" when there is none. */
    public static String getPrivateKey() {
        File file = new File(System.getProperty(KEY_FILE_PROPERTY, System.getProperty("user.home") + "/.aphone/live_rsa_private.key"));
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim();
        } catch (Exception e) {
            return "";
        }
    }
}
