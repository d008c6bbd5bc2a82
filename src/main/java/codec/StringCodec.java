package codec;

/**
 * A reversible text encoding (implemented by Base64StringCodec).
 */
public interface StringCodec {
    String decode(String string);

    String encode(String clearString);
}
