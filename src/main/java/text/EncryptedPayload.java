package text;

/**
 * A request or answer body in its encrypted, encoded form (see PayloadBuilder).
 */
public class EncryptedPayload {
    private final String data;

    public EncryptedPayload(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
