/*
 * Holds a string value and a flag saying whether it passed a name check, and reads and writes that
 * value through the binary reader and writer. A static initializer sets up a message text and a
 * two-entry table of masked long constants that constant() unmasks lazily. execute() runs the
 * check, records any failure, registers the instance and initializes it through the parent class.
 */
package app.codec.binary;

import java.io.IOException;

public class PersistentFlag extends AbstractHandler {
    public boolean valid;
    public String value;

    // Reads the value to validate from the given reader.
    @Override
    public void readState(Object[] args) throws IOException {
        // The first argument must be a DataReader, otherwise the cast throws ClassCastException.
        value = ((DataReader) args[0]).readString(new Object[0]);
    }

    public static final long[] ENCODED_CONSTANTS;

    public static final Integer[] CONSTANT_CACHE;

    public static final String ERROR_MESSAGE;

    static {
        try {
            // Each character is XOR-ed with a repeating seven-value key.
            char[] chars = "".toCharArray();
            int i = 0;
            while (i < chars.length) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 33;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 42;
                        break;
                    case 4:
                        key = 75;
                        break;
                    case 5:
                        key = 65;
                        break;
                    default:
                        key = 89;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            ERROR_MESSAGE = new String(chars).intern();

            // Each group of eight bytes forms one masked long constant.
            long mask = 8894316928052908569L;
            // Room for exactly two constants, so the encoded text can hold at most two
            // eight-character groups.
            long[] constants = new long[2];
            int index = 0;
            String encoded = "";
            int length = "".length();
            int offset = 0;
            while (offset < length) {
                int start = offset;
                offset += 8;
                byte[] bytes = encoded.substring(start, offset).getBytes("");
                // The eight bytes are packed big-endian, with the first byte in the top bits,
                // before the mask is XOR-ed in.
                constants[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
            }
            ENCODED_CONSTANTS = constants;
            CONSTANT_CACHE = new Integer[2];
        } catch (Throwable thrown) {
            // Any failure here aborts class initialization, so every later use of this class fails
            // as well.
            throw sneakyThrow(thrown);
        }
    }

    public PersistentFlag() {
        // The parent constructor gets an int unmasked from the constant table, so the static block
        // must already have filled it.
        super(constant(8226, 8220168519470436373L));
    }

    // Decodes an int constant on first use and caches it.
    public static int constant(int id, long key) {
        // The index has to come out as 0 or 1 because both tables have length 2, otherwise the
        // array access throws.
        int index = id ^ (int) (key & 0x7fffL) ^ 0x7036;
        if (CONSTANT_CACHE[index] == null) {
            CONSTANT_CACHE[index] = (int) (ENCODED_CONSTANTS[index] ^ key);
        }
        return CONSTANT_CACHE[index];
    }

    @Override
    public void writeState(Object[] args) throws IOException {
        ((BinaryWriter) args[0]).writeString(new Object[] { value });
    }

    @Override
    public void execute(Object[] args) {
        // The flag is read before the check runs so that it can be inverted from this earlier
        // value at the end.
        boolean b = ReentryFlags.reentryFlag;
        try {
            valid = NameValidator.isValid(new Object[] { value });
        } catch (Exception e) {
            // A failing check counts as invalid rather than passing the exception on to the
            // caller.
            valid = false;
            super.reportError(new Object[] { ERROR_MESSAGE, e, constant(8127, 5740845216460173193L) });
        }

        // Registration comes before initialize, so the instance is already registered when the
        // parent class sets it up.
        EntryRegistry.register(new Object[] { this });
        super.initialize(new Object[0]);
        // The reentry flag only flips when throwingDropped is set, otherwise it keeps its value.
        if (!DataReader.throwingDropped) {
            return;
        }
        ReentryFlags.reentryFlag = !b;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
