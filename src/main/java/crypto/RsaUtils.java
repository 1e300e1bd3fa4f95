package crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 v1.5 padding. Keys are given in Base64: public keys as X.509
 * SubjectPublicKeyInfo, private keys as PKCS#8. Texts longer than one RSA block are done block by
 * block and the cipher blocks joined.
 */
public class RsaUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /** Bytes PKCS#1 v1.5 padding takes of each block. */
    private static final int PADDING_BYTES = 11;

    /** Encrypts the UTF-8 text with the public key; returns the cipher text in Base64. */
    public static String encrypt(String text, String publicKeyBase64) throws Exception {
        KeyFactory factory = KeyFactory.getInstance("RSA");
        Key key = factory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        int blockSize = keyBytes(key) - PADDING_BYTES;
        byte[] out = doBlocks(cipher, text.getBytes(StandardCharsets.UTF_8), blockSize);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Decrypts Base64 cipher text with the private key; returns the UTF-8 text. */
    public static String decrypt(String cipherBase64, String privateKeyBase64) throws Exception {
        KeyFactory factory = KeyFactory.getInstance("RSA");
        Key key = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKeyBase64, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] out = doBlocks(cipher, Base64.decode(cipherBase64, Base64.DEFAULT), keyBytes(key));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static int keyBytes(Key key) {
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] doBlocks(Cipher cipher, byte[] input, int blockSize) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += blockSize) {
            out.write(cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset)));
        }
        return out.toByteArray();
    }
}
