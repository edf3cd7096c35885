/*
 * A handler whose execute step looks up a runnable through CodecRegistry and runs it. Any
 * Exception is reported through onError with a fixed message and a numeric code. The message
 * string and integer constants are kept in encoded form and restored by the static initializer,
 * decryptString and decodeInt, so the constructor and execute rely on that initializer having
 * completed.
 */
package app.codec.binary;

import java.io.IOException;

public class StringTableHandler extends AbstractHandler {

    public static final String ERROR_MESSAGE;
    public static final long[] ENCODED_CONSTANTS;
    public static final Integer[] CONSTANT_CACHE;

    private static String decryptString(String keys) {
        char[] buf = keys.toCharArray();
        int len = buf.length;
        int i = 0;
        // XOR each character with a key that repeats every seven positions
        while (i < len) {
            // The compound XOR casts the result back to char, and position 8 reuses the key of
            // position 1.
            buf[i] ^= keyAt(i % 7);
            i++;
        }
        return new String(buf).intern();
    }

    /**
     * Maps a position to one of seven key values; the default branch covers remainder 6.
     */
    private static int keyAt(int v) {
        switch (v % 7) {
            case 0:
                return 0x73;
            case 1:
                return 0x2D;
            case 2:
                return 0x11;
            case 3:
                return 0x40;
            case 4:
                return 0x49;
            case 5:
                return 0x7D;
            default:
                return 0x7F;
        }
    }

    public StringTableHandler() {
        super(decodeInt(13559, 5308309269560244517L));
    }

    /**
     * The index comes from XORing value with the low 15 bits of keys and a fixed mask, and it must
     * be 0 or 1 (the cache size) or the array access throws. The first call for an index decodes
     * the int and caches it; later calls return the cached value.
     */
    public static int decodeInt(int value, long keys) {
        int index = (value ^ (int) (keys & 0x7FFFL)) ^ 3538;
        if (CONSTANT_CACHE[index] == null) {
            CONSTANT_CACHE[index] = (int) (ENCODED_CONSTANTS[index] ^ keys);
        }
        return CONSTANT_CACHE[index];
    }

    @Override
    public void execute(Object[] args) {
        try {
            CodecRegistry.lookup(new Object[0]).run(new Object[0]);
        }
        catch (Exception e) {
            super.onError(new Object[]{ERROR_MESSAGE, e, decodeInt(26065, 7557031940016859138L)});
        }
    }

    @Override
    public void readState(Object[] args) throws IOException {
        DataReader data = (DataReader) args[0];
    }

    @Override
    public void writeState(Object[] args) throws IOException {
        BinaryWriter data = (BinaryWriter) args[0];
    }

    static {
        try {
            ERROR_MESSAGE = decryptString("");
            long keys = 3883346081729621366L;
            ENCODED_CONSTANTS = new long[2];
            int i = 0;
            String mask = "";
            int length = mask.length();
            int start = 0;
            int end;
            // Each key is eight bytes of the mask string, big-endian, XORed with the seed
            while (start < length) {
                end = start + 8;
                byte[] bytes = mask.substring(start, end).getBytes("");
                // Masking each byte with 0xFF stops a negative byte from sign-extending into the
                // upper bits.
                long value = ((long)bytes[0] & 0xFFL) << 56 | ((long)bytes[1] & 0xFFL) << 48 | ((long)bytes[2] & 0xFFL) << 40 | ((long)bytes[3] & 0xFFL) << 32 | ((long)bytes[4] & 0xFFL) << 24 | ((long)bytes[5] & 0xFFL) << 16 | ((long)bytes[6] & 0xFFL) << 8 | (long)bytes[7] & 0xFFL;
                ENCODED_CONSTANTS[i++] = value ^ keys;
                start = end;
            }
            CONSTANT_CACHE = new Integer[2];
        } catch (Throwable thrown) {
            // sneakyThrow lets checked exceptions from this block escape without wrapping, and the
            // JVM reports any failure as a class initialization error.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
