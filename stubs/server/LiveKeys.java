// Part of the server stand-in (see Main): the RSA key pair of this machine that the live classes' stream
// addresses are encrypted with; the app decrypts them with its private half (crypto.RsaKeySetting).
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The key pair lives beside the private key file named by the system property "aphone.live.key"
 * (default ~/.aphone/live_rsa_private.key; the public half in live_rsa_public.key there), Base64
 * PKCS#8 and X.509, made on first use.
 */
public class LiveKeys {

    public static File privateKeyFile() {
        return new File(System.getProperty("aphone.live.key",
                System.getProperty("user.home") + "/.aphone/live_rsa_private.key"));
    }

    private static synchronized PublicKey publicKey() throws Exception {
        File privateFile = privateKeyFile();
        File publicFile = new File(privateFile.getParentFile(), "live_rsa_public.key");
        if (!privateFile.isFile() || !publicFile.isFile()) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            privateFile.getParentFile().mkdirs();
            write(publicFile, pair.getPublic().getEncoded());
            write(privateFile, pair.getPrivate().getEncoded());
        }
        byte[] encoded = Base64.getMimeDecoder().decode(Files.readAllBytes(publicFile.toPath()));
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    private static void write(File file, byte[] key) throws IOException {
        File part = new File(file.getPath() + ".part");
        Files.write(part.toPath(), Base64.getEncoder().encodeToString(key).getBytes(StandardCharsets.US_ASCII));
        Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** The text encrypted with the public half (RSA, PKCS#1 v1.5), in Base64. */
    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey());
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("live key: " + e.getMessage(), e);
        }
    }
}
