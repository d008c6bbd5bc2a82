package text;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The symmetric cipher of the app's requests to its web service: an AES-CTR keystream (key from
 * SHA-256 of the given key, any key including "" works) XORed into each character's low 11 bits.
 * The same call encrypts and decrypts, and the result is text again: a character never moves in
 * or out of the surrogate range, so the UTF-8 form of the result round-trips.
 */
public class AesHelper {

    public static String crypt(String data, String key) {
        if (data == null) {
            return null;
        }
        try {
            byte[] k = MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"), new IvParameterSpec(new byte[16]));
            byte[] stream = cipher.update(new byte[data.length() * 2]);
            char[] out = data.toCharArray();
            for (int i = 0; i < out.length; i++) {
                if (!Character.isSurrogate(out[i])) {
                    int mask = ((stream[2 * i] & 0x07) << 8) | (stream[2 * i + 1] & 0xFF);
                    out[i] = (char) (out[i] ^ mask);
                }
            }
            return new String(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
