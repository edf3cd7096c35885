package app.codec.binary;

import java.io.IOException;

/**
 * Bytes that could not be read back as a value.
 */
public class DecodeException extends IOException {
    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
