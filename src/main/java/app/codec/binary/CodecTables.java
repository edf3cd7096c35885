/*
 * A static initializer fills a table of up to 16 longs by reading its input eight characters at a
 * time as big-endian longs XORed with a fixed key, then derives every integer and tag-byte
 * constant from that table. lookupInt turns a magic/key pair into a table index and caches the
 * decoded int in decodedInts. Both arrays must be assigned before the first lookup, and the
 * initializer does them in that order. Tag bytes come from packShiftedPair, which places one value
 * above three low bits; maskByte and shiftMaskByte split such a byte back into its parts.
 */
package app.codec.binary;

/**
 * {@code CodecTables} holds the decoded integer constants and packed tag bytes shared by the binary codecs.
 */

public abstract class CodecTables extends BaseCodec {

    public final static int intSeedB;

    public final static int intSeedE;

    public final static byte EMPTY_BYTES;

    public final static int unitValue = 1;

    public final static byte FALSE;

    public final static long[] encodedInts;

    public final static byte flagOne = (byte) 1;

    public final static int intSeedA;

    public final static int intSeedH;

    public final static byte byteSeedD;

    public final static int intSeedF;

    public final static byte BYTE;

    public final static int intSeedJ;

    public final static byte DOUBLE_ZERO;

    public final static byte byteSeedA;

    public final static byte FLOAT_ZERO;

    public final static int intSeedC;

    public final static int intSeedI;

    public final static byte BYTE_ZERO;

    public final static byte EMPTY;

    public final static byte TRUE;

    public final static byte byteSeedB;

    public final static Integer[] decodedInts;

    public final static byte FLOAT;

    public final static byte EMPTY_STRING;

    public final static byte DOUBLE;

    public final static byte zeroFlag = 0;

    public final static byte byteSeedC;

    public final static byte NULL;

    public final static int intSeedD;

    public final static int intSeedG;

    static {
        // Any throwable, including the checked exception getBytes can raise, is rethrown unchanged
        // through sneakyThrow, so class initialization fails instead of leaving constants unset.
        try {
            long key = 8250401721231646407L;
            // count is the next free slot, so more than 16 chunks across both inputs would
            // overflow this array.
            long[] decodedValues = new long[16];
            int count = 0;
            String input = "";
            int length = "".length();
            int i = 0;
            outer:
            for (; i < length; ) {
                int beginIndex = i;
                // Each chunk spans eight characters; substring throws if fewer than eight remain.
                i += 8;
                byte[] data = input.substring(beginIndex, i).getBytes("");
                long[] tmp = decodedValues;
                int tmpIndex = count;
                count++;
                // Builds a big-endian long in which data[0] becomes the top byte; the & 0xff stops
                // negative bytes from sign-extending over the higher bits.
                long a = ((((long) (data[0] & (long) 0xff)) << 56)
                        | (((long) (data[1] & (long) 0xff)) << 48)
                        | (((long) (data[2] & (long) 0xff)) << 40)
                        | (((long) (data[3] & (long) 0xff)) << 32)
                        | (((long) (data[4] & (long) 0xff)) << 24)
                        | (((long) (data[5] & (long) 0xff)) << 16)
                        | (((long) (data[6] & (long) 0xff)) << 8)
                        | (((long) (data[7] & (long) 0xff)) << 0));
                // state -1 reads the first input, state 0 the second one
                int state = -1;
                for (; ; ) {
                    // XOR with the same key is applied to every chunk before it is stored, so the
                    // table holds the XOR results rather than the raw chunk values.
                    long b = a ^ key;
                    switch (state) {
                        // Once state is 0, running out of the second input ends all decoding.
                        case 0:
                            tmp[tmpIndex] = b;
                            if (i >= length) {
                                break outer;
                            }
                            break;
                        default:
                            tmp[tmpIndex] = b;
                            if (i >= length) {
                                // The first input is used up, so reading restarts at position 0 of
                                // the second input; the break leaves the switch and falls through
                                // to read that input's first chunk.
                                input = "";
                                length = "".length();
                                i = 0;
                                break;
                            }
                            // More of the first input remains, so the outer loop reads its next
                            // chunk.
                            continue outer;
                    }
                    beginIndex = i;
                    i += 8;
                    data = input.substring(beginIndex, i).getBytes("");
                    tmp = decodedValues;
                    tmpIndex = count;
                    count++;
                    a = ((((long) (data[0] & (long) 0xff)) << 56)
                            | (((long) (data[1] & (long) 0xff)) << 48)
                            | (((long) (data[2] & (long) 0xff)) << 40)
                            | (((long) (data[3] & (long) 0xff)) << 32)
                            | (((long) (data[4] & (long) 0xff)) << 24)
                            | (((long) (data[5] & (long) 0xff)) << 16)
                            | (((long) (data[6] & (long) 0xff)) << 8)
                            | (((long) (data[7] & (long) 0xff)) << 0));
                    state = 0;
                }
            }
            // encodedInts must be set before any lookupInt call below, because lookupInt reads it
            // directly.
            encodedInts = decodedValues;
            decodedInts = new Integer[16];
            // Calls that repeat the same magic/key pair hit the same slot, so later ones, such as
            // intSeedF here, return the cached value.
            intSeedA = lookupInt(13158, 8404721476708699596L);
            intSeedB = lookupInt(5981, 2545714518967101941L);
            byteSeedA = (byte) lookupInt(1858, 1959774127620798958L);
            intSeedC = lookupInt(30012, 7316257341668150175L);
            intSeedF = lookupInt(13158, 8404721476708699596L);
            intSeedG = lookupInt(5981, 2545714518967101941L);
            intSeedD = lookupInt(1858, 1959774127620798958L);
            intSeedE = lookupInt(26775, 1215527912744146480L);
            byteSeedB = (byte) lookupInt(26775, 1215527912744146480L);
            intSeedH = lookupInt(5138, 8858139272059005629L);
            intSeedI = lookupInt(11293, 6492111452006978232L);
            byteSeedC = (byte) lookupInt(5138, 8858139272059005629L);
            intSeedJ = lookupInt(19803, 8355030320741872634L);
            byteSeedD = (byte) lookupInt(5981, 2545714518967101941L);
            // Each tag is first << 3 | second; for example {1, 1} gives 8 | 1 = 9, {6, 0} gives 48
            // and {12, 0} gives 96.
            BYTE_ZERO = packShiftedPair(new Object[]{1, 0});
            BYTE = packShiftedPair(new Object[]{1, 1});
            TRUE = packShiftedPair(new Object[]{6, 0});
            FALSE = packShiftedPair(new Object[]{6, 1});
            FLOAT_ZERO = packShiftedPair(new Object[]{4, 0});
            FLOAT = packShiftedPair(new Object[]{4, 1});
            DOUBLE_ZERO = packShiftedPair(new Object[]{5, 0});
            DOUBLE = packShiftedPair(new Object[]{5, 1});
            EMPTY_STRING = packShiftedPair(new Object[]{7, 0});
            NULL = packShiftedPair(new Object[]{0, 1});
            EMPTY_BYTES = packShiftedPair(new Object[]{9, 0});
            EMPTY = packShiftedPair(new Object[]{12, 0});
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes the table entry selected by magic and key once and caches it.
    public static int lookupInt(int magic, long key) {
        // The index is magic XOR the key's low 15 bits XOR 0x3ea2 and must land in 0..15, or the
        // array access throws.
        int pos = (magic ^ ((int) (key & 0x7fff)) ^ 0x3ea2);
        if (decodedInts[pos] == null) {
            // The cast keeps the low 32 bits of the XOR result, and that int is stored so later
            // calls skip the decode.
            decodedInts[pos] = (int) (encodedInts[pos] ^ key);
        }
        return decodedInts[pos];
    }

    // Keeps the low bits of a packed value.
    public static byte maskByte(Object[] args) {
        int value = ((Integer) args[0]);
        // Keeps bits 0..2; for example 9 & 7 = 1.
        value &= 7;
        return (byte) (value);
    }

    // Extracts the part of a packed value above its low three bits.
    public static byte shiftMaskByte(Object[] args) {
        int value = ((Integer) args[0]);
        // The signed shift can carry sign bits in from a negative byte, and the 0x1f mask removes
        // them; for example, a tag of 16 << 3 = 128 is stored as byte -128, -128 >> 3 = -16, and
        // -16 & 0x1f = 16.
        value >>= 3;
        value &= 0x1f;
        return (byte) (value);
    }

    // Packs args[0] above the three low bits given by args[1].
    public static byte packShiftedPair(Object[] args) {
        int high = (((Integer) args[0] << 3));
        int low = (((Integer) args[1]));
        // The second value must stay within 0..7, because a larger one would overlap the bits of
        // the first.
        return (byte) (high | low);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
