package app.codec.binary;

/**
 * Base of the tag table: helpers on single tag bytes.
 */
public abstract class BaseCodec {

    // Keeps a byte read from the buffer in the non-negative range.
    public static byte positive(Object[] args) {
        int value = (Integer) args[0];
        return (byte) (value & 0x7f);
    }
}
