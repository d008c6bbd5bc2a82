package text;

import java.io.IOException;

import codec.StringCodec;

/**
 * Builds and opens the activation payloads: the text enciphered with the request cipher under the
 * given tag (AesHelper), then encoded with the codec; decrypt reverses both.
 */
public class PayloadBuilder {

    public static EncryptedPayload encrypt(StringCodec codec, String text, String tag) {
        return new EncryptedPayload(codec.encode(AesHelper.crypt(text, tag)));
    }

    public static String decrypt(StringCodec codec, EncryptedPayload payload, String tag) throws IOException {
        String decoded;
        try {
            decoded = codec.decode(payload.getData());
        } catch (IllegalArgumentException e) {
            throw new IOException("bad payload", e);
        }
        if (decoded == null) {
            throw new IOException("empty payload");
        }
        return AesHelper.crypt(decoded, tag);
    }
}
