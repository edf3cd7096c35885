/*
 * Serializes booleans, numbers, strings and byte arrays into a growable big-endian ByteBuffer,
 * each value led by a one-byte tag, with zero, empty and null values reduced to that tag alone.
 * Integer-like values go through writeSizedInt, which picks a 0, 1, 2 or 4 byte payload;
 * writeLongTagged adds an 8 byte form. Strings go through writeUtf8, which goes back and rewrites
 * its header once the body is known. Each write first calls ensureCapacity, which may swap in a
 * larger buffer, so a reference to the old ByteBuffer or array can go stale. The class initializer
 * fills lookup tables that decodeString and decodeInt read for exception messages and a fallback
 * byte.
 */
package app.codec.binary;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class BinaryWriter {
    /**
     * Filled one slot at a time by decodeInt on first use of an index; it has the same 28 slots as
     * intKeys.
     */
    public static final Integer[] intCache;
    /**
     * Filled lazily by decodeString, one interned result per slot of encryptedStrings.
     */
    public static final String[] stringCache;
    /**
     * Three entries filled by the static initializer; decodeString reads them by slot and never
     * writes them.
     */
    public static final String[] encryptedStrings;
    /**
     * 28 longs built by the static initializer; decodeInt XORs an entry with the caller's key to
     * get its int.
     */
    public static final long[] intKeys;
    /**
     * Current output buffer; its position is the number of bytes written so far. ensureCapacity
     * can replace it with a larger one.
     */
    public ByteBuffer buffer;
    public static int flowFlag;
    /**
     * The two literals have equal low 32 bits and complementary high 32 bits, so the XOR is
     * 0xFFFFFFFF00000000; writeLongTagged uses it to test whether a long fits in 32 unsigned bits.
     */
    public static final long HIGH_WORD_MASK;

    // Decodes the encrypted string table and the integer key table.
    static {
        // Any failure in the table building is rethrown unchanged through rethrow. The JVM then
        // reports a non-Error throwable as ExceptionInInitializerError, and the class cannot be
        // used.
        try {
            // Each slot is preset so that a slot the packed data does not reach holds a non-null
            // string when decodeString reads it.
            String[] strings = new String[3];
            java.util.Arrays.fill(strings, "");
            int stringCount = 0;
            String packed = "";
            int packedLength = packed.length();
            // The first chunk length is this char literal's code value; each later length is read
            // from the char just after the previous chunk.
            char chunkLength = '"';
            int offset = -1;
            // offset starts at -1 so the first increment lands on 0. Later increments step past
            // the length char read at the end of the previous pass.
            while (offset + 1 < packedLength) {
                offset++;
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                int pos = 0;
                do {
                    int mask;
                    // Each char is XORed with one of seven masks chosen by its position modulo 7,
                    // so the mask sequence restarts every seven chars within a chunk.
                    switch (pos % 7) {
                        case 0:
                            mask = 44;
                            break;
                        case 1:
                            mask = 92;
                            break;
                        case 2:
                            mask = 13;
                            break;
                        case 3:
                            mask = 12;
                            break;
                        case 4:
                            mask = 6;
                            break;
                        case 5:
                            mask = 108;
                            break;
                        default:
                            mask = 107;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ mask);
                    pos++;
                } while (pos < chars.length);
                // Interning makes the stored strings identical to equal literals elsewhere.
                // stringCount only grows, so the chunk count must not exceed the three slots.
                strings[stringCount++] = new String(chars).intern();
                // Advances to the char after the chunk. If that is at or past the end there is no
                // length char left to read, so the loop stops here.
                if ((offset += chunkLength) >= packedLength) {
                    break;
                }
                // This char is the next chunk's length. The loop's own increment then moves offset
                // onto the first char of that chunk.
                chunkLength = packed.charAt(offset);
            }
            encryptedStrings = strings;
            stringCache = new String[3];
            // Every 8-byte group is XORed with this same constant before it is stored as a key.
            long key = 6430058454873606420L;
            long[] keys = new long[28];
            int keyCount = 0;
            String data = "";
            int dataLength = data.length();
            int dataOffset = 0;
            boolean lastPart = false;
            // Reads the data in 8-char groups; a group shorter than 8 chars would make the
            // substring call throw.
            while (dataOffset < dataLength) {
                int start = dataOffset;
                dataOffset += 8;
                byte[] bytes = data.substring(start, dataOffset).getBytes("");
                // Packs the eight bytes big-endian: bytes[0] becomes the top byte and bytes[7] the
                // bottom byte. Masking with 0xff keeps a negative byte from sign-extending over
                // the higher bytes.
                long packedValue = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                // keyCount has no bound check, so both data chunks together must give at most 28
                // groups.
                keys[keyCount++] = packedValue ^ key;
                // lastPart allows exactly one switch to the second chunk. Once that chunk is used
                // up the loop breaks instead of reloading.
                if (dataOffset >= dataLength) {
                    if (lastPart) {
                        break;
                    }
                    // the table continues in a second chunk
                    data = "";
                    dataLength = data.length();
                    dataOffset = 0;
                    lastPart = true;
                }
            }
            intKeys = keys;
            // Same length as intKeys, so any index valid for one is valid for the other.
            intCache = new Integer[28];
            HIGH_WORD_MASK = 0xf4ea7776b29fffe8L ^ 0xb158889b29fffe8L;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Wraps the caller's array directly, so bytes land in that array until the first growth moves
     * them into a new one.
     */
    public BinaryWriter(byte[] output) {
        // A null array gets a fresh 1024-byte buffer in its place.
        if (output == null) {
            output = new byte[1024];
        } else if (output.length == 0) {
            throw new IllegalArgumentException(decodeString(5889, 5837));
        }
        this.buffer = ByteBuffer.wrap(output);
    }

    public BinaryWriter() {
        // Starts with a 256-byte array that ensureCapacity doubles as needed.
        this(new byte[256]);
    }

    /**
     * value[0] must be an Integer. Only its low 8 bits are written, so 0x1FF is written as 0xFF.
     */
    public BinaryWriter writeByte(Object[] value) {
        int val = (Integer) value[0];
        // Zero is sent as a bare tag with no payload byte; any other value costs two bytes.
        if (val == 0) {
            writeRawByte(new Object[]{(int) CodecTables.BYTE_ZERO});
            return this;
        }
        writeRawByte(new Object[]{(int) CodecTables.BYTE});
        ensureCapacity(new Object[]{1});
        this.buffer.put((byte) val);
        return this;
    }

    /**
     * value[0] must be a Boolean. Each outcome is a single tag byte with no payload.
     */
    public BinaryWriter writeBoolean(Object[] value) {
        boolean val = (Boolean) value[0];
        if (val) {
            writeRawByte(new Object[]{(int) CodecTables.TRUE});
            return this;
        }
        writeRawByte(new Object[]{(int) CodecTables.FALSE});
        return this;
    }

    /**
     * Kind 2 through writeSizedInt. For example 1000 is above 255 but fits in 16 bits, so it is
     * written as a tag plus 0x03 0xE8.
     */
    public BinaryWriter writeInt(Object[] value) {
        int val = (Integer) value[0];
        writeSizedInt(new Object[]{2, val});
        return this;
    }

    /**
     * Kind 3 through writeLongTagged. 5L takes two bytes in total, while -1L has high bits set and
     * takes a tag plus eight bytes.
     */
    public BinaryWriter writeLong(Object[] value) {
        long val = (Long) value[0];
        writeLongTagged(new Object[]{3, val});
        return this;
    }

    /**
     * value[0] must be a Float. The payload is written big-endian, the ByteBuffer default.
     */
    public BinaryWriter writeFloat(Object[] value) {
        float val = (Float) value[0];
        // -0.0f compares equal to 0.0f, so negative zero also gets the zero tag and loses its
        // sign. NaN is never equal, so it always gets the 4-byte form.
        if (val == 0.0f) {
            writeRawByte(new Object[]{(int) CodecTables.FLOAT_ZERO});
            return this;
        }
        writeRawByte(new Object[]{(int) CodecTables.FLOAT});
        ensureCapacity(new Object[]{4});
        // ensureCapacity just ran, so the four bytes fit in the current buffer.
        this.buffer.putFloat(val);
        return this;
    }

    /**
     * value[0] must be a Double. It follows the same layout as writeFloat with an 8-byte payload.
     */
    public BinaryWriter writeDouble(Object[] value) {
        double val = (Double) value[0];
        // As in writeFloat, -0.0d takes this branch and NaN does not.
        if (val == 0.0d) {
            writeRawByte(new Object[]{(int) CodecTables.DOUBLE_ZERO});
            return this;
        }
        writeRawByte(new Object[]{(int) CodecTables.DOUBLE});
        ensureCapacity(new Object[]{8});
        this.buffer.putDouble(val);
        return this;
    }

    /**
     * value[0] must be a String or null. Null and empty are each sent as a single distinct tag, so
     * a reader can tell them apart.
     */
    public BinaryWriter writeString(Object[] value) {
        String str = (String) value[0];
        if (str == null) {
            writeNull(new Object[0]);
            return this;
        }
        if (str.isEmpty()) {
            writeRawByte(new Object[]{(int) CodecTables.EMPTY_STRING});
            return this;
        }
        // Non-empty strings get a length header followed by the UTF-8 body.
        writeUtf8(new Object[]{str});
        return this;
    }

    public BinaryWriter writeNull(Object[] value) {
        writeRawByte(new Object[]{(int) CodecTables.NULL});
        return this;
    }

    /**
     * value[0] must be a byte array or null. Null and empty get their own tags; otherwise a kind 9
     * length header is followed by the raw bytes.
     */
    public BinaryWriter writeBytes(Object[] value) throws IOException {
        byte[] val = (byte[]) value[0];
        if (val == null) {
            writeNull(new Object[0]);
            return this;
        } else if (val.length == 0) {
            writeRawByte(new Object[]{(int) CodecTables.EMPTY_BYTES});
            return this;
        } else {
            // The header holds the byte count. For example 300 bytes gives a tag plus 0x01 0x2C,
            // then the 300 bytes.
            writeSizedInt(new Object[]{9, val.length});
            ensureCapacity(new Object[]{val.length});
            // Bulk put copies the whole array; room for it was ensured on the line above.
            this.buffer.put(val);
            return this;
        }
    }

    /**
     * value[0] is an Integer count and value[1] a String or null. The count goes out as a kind 10
     * header and is not checked against the string.
     */
    public BinaryWriter writeCountedString(Object[] value) {
        int count = (Integer) value[0];
        String val = (String) value[1];
        if (count < 0) {
            throw new IllegalArgumentException(decodeString(5888, -24028) + count);
        }
        writeSizedInt(new Object[]{10, count});
        // Goes through writeString, so a null string still adds a NULL tag after the count header.
        writeString(new Object[]{val});
        return this;
    }

    /**
     * value[0] must be a non-negative Integer, written as a kind 11 header with no body.
     */
    public BinaryWriter writeCount(Object[] value) {
        int count = (Integer) value[0];
        if (count < 0) {
            throw new IllegalArgumentException(decodeString(5891, -22667) + count);
        }
        writeSizedInt(new Object[]{11, count});
        return this;
    }

    /**
     * Ignores its argument and writes one tag byte.
     */
    public BinaryWriter writeEmpty(Object[] value) {
        writeRawByte(new Object[]{(int) CodecTables.EMPTY});
        return this;
    }

    /**
     * Base of every tag write; keeps only the low 8 bits of the Integer in value[0].
     */
    public void writeRawByte(Object[] value) {
        int val = (Integer) value[0];
        ensureCapacity(new Object[]{1});
        // A relative put, so the position moves forward by one.
        this.buffer.put((byte) val);
    }

    // Writes a tag for the given kind followed by the value in the smallest width that holds it.
    public void writeSizedInt(Object[] value) {
        // value[0] is the kind and value[1] the number; CodecTables.packShiftedPair combines the
        // kind with a width selector 1 to 5 into the tag byte.
        int k = (Integer) value[0];
        int n = (Integer) value[1];
        // Zero uses selector 1 and no payload, so writeInt of 0 takes one byte.
        if (n == 0) {
            writeRawByte(new Object[]{(int) CodecTables.packShiftedPair(new Object[]{k, 1})});
            return;
        }
        // True only for 0 to 255, which fit in one byte; for example 200 is written as the
        // selector 2 tag plus 0xC8.
        if ((n & 0xffffff00) == 0) {
            writeRawByte(new Object[]{(int) CodecTables.packShiftedPair(new Object[]{k, 2})});
            ensureCapacity(new Object[]{1});
            this.buffer.put((byte) n);
        } else if ((n & 0xffff0000) == 0) {
            writeRawByte(new Object[]{(int) CodecTables.packShiftedPair(new Object[]{k, 3})});
            ensureCapacity(new Object[]{2});
            this.buffer.putShort((short) n);
        } else {
            writeRawByte(new Object[]{(int) CodecTables.packShiftedPair(new Object[]{k, 4})});
            ensureCapacity(new Object[]{4});
            this.buffer.putInt(n);
        }
    }

    /**
     * value[0] is the kind and value[1] a Long; this is the only path that uses width selector 5.
     */
    public void writeLongTagged(Object[] value) {
        int k = (Integer) value[0];
        long n = (Long) value[1];
        // Values from 0 to 0xFFFFFFFF reuse the int encoding. Those from 2^31 upward become
        // negative after the cast and so take the 4-byte form.
        if ((n & HIGH_WORD_MASK) == 0L) {
            writeSizedInt(new Object[]{k, (int) n});
            return;
        }
        // Reached by any negative long and by anything above 32 unsigned bits; the tag is followed
        // by eight big-endian bytes.
        writeRawByte(new Object[]{(int) CodecTables.packShiftedPair(new Object[]{k, 5})});
        ensureCapacity(new Object[]{8});
        this.buffer.putLong(n);
    }

    // Writes the string as UTF-8; if any non-single-byte character occurs the header is rewritten with another tag.
    public void writeUtf8(Object[] value) {
        // value[0] must be a non-null String; writeString screens out null and empty.
        String str = (String) value[0];
        // Stays true only while every char is below 0x80, that is, while each char is encoded as
        // one byte.
        boolean latin1 = true;
        int charCount = str.length();
        // Recorded so the header can be rewritten in place after the body is written.
        int startPos = this.buffer.position();
        // The header holds the count of UTF-16 chars, not bytes. A surrogate pair counts 2 but
        // produces 4 bytes.
        writeSizedInt(new Object[]{7, charCount});
        int i = 0;
        while (i < charCount) {
            char c = str.charAt(i);
            if (c < 0x80) {
                ensureCapacity(new Object[]{1});
                this.buffer.put((byte) c);
            } else {
                latin1 = false;
                // Two-byte form: for example 0xE9 becomes 0xC3 0xA9, the top 5 bits under 0xC0 and
                // the low 6 bits under 0x80.
                if (c < 0x800) {
                    ensureCapacity(new Object[]{2});
                    this.buffer.put((byte) (c >> 6 | 0xc0));
                    this.buffer.put((byte) (c & 0x3f | 0x80));
                } else if (!isSurrogate(new Object[]{(int) c})) {
                    ensureCapacity(new Object[]{3});
                    this.buffer.put((byte) (c >> 12 | 0xe0));
                    this.buffer.put((byte) (c >> 6 & 0x3f | 0x80));
                    this.buffer.put((byte) (c & 0x3f | 0x80));
                } else {
                    // At the last char there is no next char, and 0 is not a surrogate, so a
                    // trailing high surrogate falls through to the single-byte branch.
                    int c2 = i + 1 != charCount ? str.charAt(i + 1) : 0;
                    // A pair is accepted only as a high surrogate (bit 0x400 clear) followed by a
                    // low surrogate (bit 0x400 set). The extra increment makes the loop skip the
                    // low surrogate it has just used.
                    if (lacksHighBit(new Object[]{(int) c}) && isSurrogate(new Object[]{c2}) && hasHighBit(new Object[]{c2})) {
                        i++;
                        ensureCapacity(new Object[]{4});
                        // For example 0xD83D with 0xDE00 gives 0x1F600, written below as F0 9F 98
                        // 80.
                        int cp = toCodePoint(new Object[]{(int) c, c2});
                        this.buffer.put((byte) (cp >> 18 | 0xf0));
                        this.buffer.put((byte) (cp >> 12 & 0x3f | 0x80));
                        this.buffer.put((byte) (cp >> 6 & 0x3f | 0x80));
                        this.buffer.put((byte) (cp & 0x3f | 0x80));
                    } else {
                        // unpaired surrogate gets a single replacement byte
                        ensureCapacity(new Object[]{1});
                        // A lone low surrogate, or a high surrogate with no partner, takes one
                        // byte. Any char after it is still handled on the next pass.
                        this.buffer.put((byte) 0x3f);
                    }
                }
            }
            i++;
        }
        if (latin1) {
            return;
        }
        // Body length varies, so the end is saved and restored around the header rewrite.
        int endPos = this.buffer.position();
        this.buffer.position(startPos);
        // The same count with tag kind 8 picks the same width, so the rewrite takes exactly the
        // old header's bytes and leaves the body intact. If the buffer grew, the saved positions
        // still hold because growth keeps offsets.
        writeSizedInt(new Object[]{8, charCount});
        this.buffer.position(endPos);
    }

    /**
     * Returns a new array holding bytes 0 to position. Its argument is ignored.
     */
    public byte[] toByteArray(Object[] value) {
        // Sized before the rewind, while position still marks the end of the written data.
        byte[] bytes = new byte[this.buffer.position()];
        // Reading exactly position bytes after rewinding moves the position back to where it was,
        // so writing can continue after the copy.
        this.buffer.rewind();
        this.buffer.get(bytes);
        return bytes;
    }

    /**
     * The same number as the count of bytes written so far, since writing starts at 0.
     */
    public int getPosition(Object[] value) {
        return this.buffer.position();
    }

    // Bytes written since the position in value[0].
    public int countSince(Object[] value) {
        // value[0] is an earlier getPosition result; for example a mark of 10 and a current
        // position of 17 gives 7.
        return this.buffer.position() - (Integer) value[0];
    }

    /**
     * value[0] is an absolute index. Reading does not move the position.
     */
    public byte getByteAt(Object[] value) {
        int pos = (Integer) value[0];
        // Only bytes already written are read. A negative index passes this test and makes
        // ByteBuffer.get throw IndexOutOfBoundsException.
        if (pos < this.buffer.position()) {
            return CodecTables.positive(new Object[]{(int) this.buffer.get(pos)});
        }
        // At or past the write position a fixed value from decodeInt is returned instead of buffer
        // contents.
        return (byte) decodeInt(23601, 2731415054184372590L);
    }

    /**
     * Capacity of the current buffer, which doubles each time ensureCapacity grows it.
     */
    public int getCapacity(Object[] value) {
        return this.buffer.capacity();
    }

    /**
     * Returns true for any argument.
     */
    public boolean accepts(Object[] value) {
        return true;
    }

    // Doubles the backing array until the requested number of bytes fits.
    public void ensureCapacity(Object[] value) {
        // value[0] is the number of bytes the next put needs.
        int needed = (Integer) value[0];
        if (this.buffer.remaining() < needed) {
            int pos = this.buffer.position();
            // Each pass doubles the capacity. For example 256 at position 250 needing 20 bytes
            // grows once to 512.
            byte[] newBuf = new byte[2 * this.buffer.capacity()];
            // Copies only the written prefix, since bytes past the position are not part of the
            // output.
            System.arraycopy(this.buffer.array(), 0, newBuf, 0, pos);
            ByteBuffer nb = ByteBuffer.wrap(newBuf);
            nb.position(pos);
            this.buffer = nb;
            // Recurses until room is enough. For example capacity 256 at position 0 needing 600
            // goes to 512 and then to 1024.
            ensureCapacity(new Object[]{needed});
        }
    }

    /**
     * value[0] is the Context, value[1] the item and value[2] the CodecFactory that writes the
     * item through this writer.
     */
    public final BinaryWriter writeValue(Object[] value) throws IOException {
        Context context = (Context) value[0];
        Object item = value[1];
        CodecFactory codecFactory = (CodecFactory) value[2];
        codecFactory.encode(new Object[]{context, this, item});
        // Returns what WriterSupport.finish gives back for this writer, cast to BinaryWriter.
        return (BinaryWriter) WriterSupport.finish(new Object[]{this});
    }

    /**
     * Masking with 0xF800 matches exactly 0xD800 to 0xDFFF, the whole surrogate range.
     */
    public static boolean isSurrogate(Object[] value) {
        int x = (Integer) value[0];
        return (x & 0xf800) == 0xd800;
    }

    /**
     * Applied to a surrogate, a clear 0x400 bit means 0xD800 to 0xDBFF, a high surrogate.
     */
    public static boolean lacksHighBit(Object[] value) {
        int x = (Integer) value[0];
        return (x & 0x400) == 0;
    }

    /**
     * Applied to a surrogate, a set 0x400 bit means 0xDC00 to 0xDFFF, a low surrogate.
     */
    public static boolean hasHighBit(Object[] value) {
        int x = (Integer) value[0];
        return (x & 0x400) != 0;
    }

    // Combines a surrogate pair into a code point.
    public static int toCodePoint(Object[] value) {
        int hi = (Integer) value[0];
        int lo = (Integer) value[1];
        decodeInt(4397, 4411409707449881724L);
        // Folds the constants into one. (hi - 0xD800) << 10 plus (lo - 0xDC00) plus 0x10000
        // reduces to (hi << 10) + lo - 0x35FDC00.
        return (hi << 10) + lo - 0x35fdc00;
    }

    // Returns the cached integer constant selected by the given key pair.
    public static int decodeInt(int id, long key) {
        // The index mixes id, the low 15 bits of key and a fixed constant; it must fall in 0 to 27
        // or the array access throws.
        int index = id ^ (int) (key & 0x7fffL) ^ 1354;
        if (intCache[index] == null) {
            // The same key that selects the slot also unmasks it, and the result is truncated to
            // an int. The first call for a slot fixes its cached value.
            intCache[index] = (int) (intKeys[index] ^ key);
        }
        return intCache[index];
    }

    // Decrypts and caches the string selected by the given id.
    public static String decodeString(int id, int seed) {
        // The ids used in this class are XORed with the same constant, which gives slots 0, 1 and
        // 2 of the three-entry table.
        int index = (id ^ 5889) & 65535;
        if (stringCache[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int key;
            // The low byte of the first char picks one of 256 table keys; an empty entry uses the
            // case 0 key and decodes to an empty string.
            switch (chars.length == 0 ? 0 : chars[0] & 255) {
                case 0:
                    key = 149;
                    break;
                case 1:
                    key = 239;
                    break;
                case 2:
                    key = 163;
                    break;
                case 3:
                    key = 184;
                    break;
                case 4:
                    key = 118;
                    break;
                case 5:
                    key = 40;
                    break;
                case 6:
                    key = 14;
                    break;
                case 7:
                    key = 233;
                    break;
                case 8:
                    key = 24;
                    break;
                case 9:
                    key = 192;
                    break;
                case 10:
                    key = 175;
                    break;
                case 11:
                    key = 220;
                    break;
                case 12:
                    key = 116;
                    break;
                case 13:
                    key = 174;
                    break;
                case 14:
                    key = 255;
                    break;
                case 15:
                    key = 190;
                    break;
                case 16:
                    key = 68;
                    break;
                case 17:
                    key = 98;
                    break;
                case 18:
                    key = 1;
                    break;
                case 19:
                    key = 114;
                    break;
                case 20:
                    key = 170;
                    break;
                case 21:
                    key = 19;
                    break;
                case 22:
                    key = 72;
                    break;
                case 23:
                    key = 141;
                    break;
                case 24:
                    key = 146;
                    break;
                case 25:
                    key = 201;
                    break;
                case 26:
                    key = 61;
                    break;
                case 27:
                    key = 246;
                    break;
                case 28:
                    key = 5;
                    break;
                case 29:
                    key = 188;
                    break;
                case 30:
                    key = 178;
                    break;
                case 31:
                    key = 75;
                    break;
                case 32:
                    key = 47;
                    break;
                case 33:
                    key = 145;
                    break;
                case 34:
                    key = 234;
                    break;
                case 35:
                    key = 216;
                    break;
                case 36:
                    key = 67;
                    break;
                case 37:
                    key = 29;
                    break;
                case 38:
                    key = 225;
                    break;
                case 39:
                    key = 8;
                    break;
                case 40:
                    key = 194;
                    break;
                case 41:
                    key = 20;
                    break;
                case 42:
                    key = 11;
                    break;
                case 43:
                    key = 199;
                    break;
                case 44:
                    key = 237;
                    break;
                case 45:
                    key = 152;
                    break;
                case 46:
                    key = 66;
                    break;
                case 47:
                    key = 52;
                    break;
                case 48:
                    key = 207;
                    break;
                case 49:
                    key = 80;
                    break;
                case 50:
                    key = 43;
                    break;
                case 51:
                    key = 200;
                    break;
                case 52:
                    key = 214;
                    break;
                case 53:
                    key = 71;
                    break;
                case 54:
                    key = 30;
                    break;
                case 55:
                    key = 83;
                    break;
                case 56:
                    key = 169;
                    break;
                case 57:
                    key = 161;
                    break;
                case 58:
                    key = 115;
                    break;
                case 59:
                    key = 212;
                    break;
                case 60:
                    key = 253;
                    break;
                case 61:
                    key = 235;
                    break;
                case 62:
                    key = 135;
                    break;
                case 63:
                    key = 12;
                    break;
                case 64:
                    key = 165;
                    break;
                case 65:
                    key = 74;
                    break;
                case 66:
                    key = 179;
                    break;
                case 67:
                    key = 13;
                    break;
                case 68:
                    key = 93;
                    break;
                case 69:
                    key = 159;
                    break;
                case 70:
                    key = 186;
                    break;
                case 71:
                    key = 222;
                    break;
                case 72:
                    key = 89;
                    break;
                case 73:
                    key = 119;
                    break;
                case 74:
                    key = 70;
                    break;
                case 75:
                    key = 164;
                    break;
                case 76:
                    key = 132;
                    break;
                case 77:
                    key = 148;
                    break;
                case 78:
                    key = 213;
                    break;
                case 79:
                    key = 197;
                    break;
                case 80:
                    key = 37;
                    break;
                case 81:
                    key = 117;
                    break;
                case 82:
                    key = 41;
                    break;
                case 83:
                    key = 57;
                    break;
                case 84:
                    key = 104;
                    break;
                case 85:
                    key = 166;
                    break;
                case 86:
                    key = 87;
                    break;
                case 87:
                    key = 206;
                    break;
                case 88:
                    key = 160;
                    break;
                case 89:
                    key = 39;
                    break;
                case 90:
                    key = 76;
                    break;
                case 91:
                    key = 162;
                    break;
                case 92:
                    key = 113;
                    break;
                case 93:
                    key = 31;
                    break;
                case 94:
                    key = 15;
                    break;
                case 95:
                    key = 208;
                    break;
                case 96:
                    key = 56;
                    break;
                case 97:
                    key = 156;
                    break;
                case 98:
                    key = 101;
                    break;
                case 99:
                    key = 10;
                    break;
                case 100:
                    key = 85;
                    break;
                case 101:
                    key = 35;
                    break;
                case 102:
                    key = 102;
                    break;
                case 103:
                    key = 26;
                    break;
                case 104:
                    key = 250;
                    break;
                case 105:
                    key = 62;
                    break;
                case 106:
                    key = 99;
                    break;
                case 107:
                    key = 142;
                    break;
                case 108:
                    key = 215;
                    break;
                case 109:
                    key = 110;
                    break;
                case 110:
                    key = 168;
                    break;
                case 111:
                    key = 124;
                    break;
                case 112:
                    key = 244;
                    break;
                case 113:
                    key = 63;
                    break;
                case 114:
                    key = 64;
                    break;
                case 115:
                    key = 6;
                    break;
                case 116:
                    key = 45;
                    break;
                case 117:
                    key = 229;
                    break;
                case 118:
                    key = 224;
                    break;
                case 119:
                    key = 147;
                    break;
                case 120:
                    key = 127;
                    break;
                case 121:
                    key = 50;
                    break;
                case 122:
                    key = 58;
                    break;
                case 123:
                    key = 128;
                    break;
                case 124:
                    key = 84;
                    break;
                case 125:
                    key = 183;
                    break;
                case 126:
                    key = 92;
                    break;
                case 127:
                    key = 158;
                    break;
                case 128:
                    key = 154;
                    break;
                case 129:
                    key = 0;
                    break;
                case 130:
                    key = 125;
                    break;
                case 131:
                    key = 243;
                    break;
                case 132:
                    key = 203;
                    break;
                case 133:
                    key = 69;
                    break;
                case 134:
                    key = 27;
                    break;
                case 135:
                    key = 97;
                    break;
                case 136:
                    key = 177;
                    break;
                case 137:
                    key = 230;
                    break;
                case 138:
                    key = 151;
                    break;
                case 139:
                    key = 100;
                    break;
                case 140:
                    key = 211;
                    break;
                case 141:
                    key = 86;
                    break;
                case 142:
                    key = 209;
                    break;
                case 143:
                    key = 59;
                    break;
                case 144:
                    key = 226;
                    break;
                case 145:
                    key = 36;
                    break;
                case 146:
                    key = 49;
                    break;
                case 147:
                    key = 105;
                    break;
                case 148:
                    key = 167;
                    break;
                case 149:
                    key = 251;
                    break;
                case 150:
                    key = 103;
                    break;
                case 151:
                    key = 109;
                    break;
                case 152:
                    key = 55;
                    break;
                case 153:
                    key = 189;
                    break;
                case 154:
                    key = 223;
                    break;
                case 155:
                    key = 210;
                    break;
                case 156:
                    key = 91;
                    break;
                case 157:
                    key = 139;
                    break;
                case 158:
                    key = 60;
                    break;
                case 159:
                    key = 137;
                    break;
                case 160:
                    key = 182;
                    break;
                case 161:
                    key = 150;
                    break;
                case 162:
                    key = 108;
                    break;
                case 163:
                    key = 53;
                    break;
                case 164:
                    key = 191;
                    break;
                case 165:
                    key = 4;
                    break;
                case 166:
                    key = 231;
                    break;
                case 167:
                    key = 252;
                    break;
                case 168:
                    key = 171;
                    break;
                case 169:
                    key = 32;
                    break;
                case 170:
                    key = 111;
                    break;
                case 171:
                    key = 254;
                    break;
                case 172:
                    key = 77;
                    break;
                case 173:
                    key = 180;
                    break;
                case 174:
                    key = 106;
                    break;
                case 175:
                    key = 3;
                    break;
                case 176:
                    key = 38;
                    break;
                case 177:
                    key = 90;
                    break;
                case 178:
                    key = 241;
                    break;
                case 179:
                    key = 88;
                    break;
                case 180:
                    key = 153;
                    break;
                case 181:
                    key = 185;
                    break;
                case 182:
                    key = 219;
                    break;
                case 183:
                    key = 136;
                    break;
                case 184:
                    key = 193;
                    break;
                case 185:
                    key = 2;
                    break;
                case 186:
                    key = 25;
                    break;
                case 187:
                    key = 51;
                    break;
                case 188:
                    key = 138;
                    break;
                case 189:
                    key = 129;
                    break;
                case 190:
                    key = 144;
                    break;
                case 191:
                    key = 34;
                    break;
                case 192:
                    key = 44;
                    break;
                case 193:
                    key = 195;
                    break;
                case 194:
                    key = 242;
                    break;
                case 195:
                    key = 94;
                    break;
                case 196:
                    key = 187;
                    break;
                case 197:
                    key = 18;
                    break;
                case 198:
                    key = 238;
                    break;
                case 199:
                    key = 232;
                    break;
                case 200:
                    key = 240;
                    break;
                case 201:
                    key = 196;
                    break;
                case 202:
                    key = 172;
                    break;
                case 203:
                    key = 9;
                    break;
                case 204:
                    key = 236;
                    break;
                case 205:
                    key = 22;
                    break;
                case 206:
                    key = 218;
                    break;
                case 207:
                    key = 121;
                    break;
                case 208:
                    key = 176;
                    break;
                case 209:
                    key = 126;
                    break;
                case 210:
                    key = 96;
                    break;
                case 211:
                    key = 181;
                    break;
                case 212:
                    key = 221;
                    break;
                case 213:
                    key = 155;
                    break;
                case 214:
                    key = 228;
                    break;
                case 215:
                    key = 198;
                    break;
                case 216:
                    key = 130;
                    break;
                case 217:
                    key = 205;
                    break;
                case 218:
                    key = 21;
                    break;
                case 219:
                    key = 204;
                    break;
                case 220:
                    key = 23;
                    break;
                case 221:
                    key = 112;
                    break;
                case 222:
                    key = 248;
                    break;
                case 223:
                    key = 33;
                    break;
                case 224:
                    key = 123;
                    break;
                case 225:
                    key = 7;
                    break;
                case 226:
                    key = 28;
                    break;
                case 227:
                    key = 173;
                    break;
                case 228:
                    key = 245;
                    break;
                case 229:
                    key = 82;
                    break;
                case 230:
                    key = 157;
                    break;
                case 231:
                    key = 249;
                    break;
                case 232:
                    key = 134;
                    break;
                case 233:
                    key = 122;
                    break;
                case 234:
                    key = 17;
                    break;
                case 235:
                    key = 247;
                    break;
                case 236:
                    key = 81;
                    break;
                case 237:
                    key = 46;
                    break;
                case 238:
                    key = 202;
                    break;
                case 239:
                    key = 131;
                    break;
                case 240:
                    key = 120;
                    break;
                case 241:
                    key = 133;
                    break;
                case 242:
                    key = 42;
                    break;
                case 243:
                    key = 16;
                    break;
                case 244:
                    key = 140;
                    break;
                case 245:
                    key = 107;
                    break;
                case 246:
                    key = 65;
                    break;
                case 247:
                    key = 54;
                    break;
                case 248:
                    key = 95;
                    break;
                case 249:
                    key = 143;
                    break;
                case 250:
                    key = 48;
                    break;
                case 251:
                    key = 78;
                    break;
                case 252:
                    key = 217;
                    break;
                case 253:
                    key = 79;
                    break;
                case 254:
                    key = 227;
                    break;
                default:
                    key = 73;
                    break;
            }
            // The low byte of seed minus the table key, wrapped into 0 to 255, starts the key for
            // even positions.
            int even = (seed & 255) - key;
            if (even < 0) {
                even += 256;
            }
            // The second byte of seed, found the same way, starts the key for odd positions.
            int odd = ((seed & 65535) >>> 8) - key;
            if (odd < 0) {
                odd += 256;
            }
            // Even and odd positions each keep their own running key.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ even);
                    // After each char, its key is rotated right by 3 within 8 bits and XORed with
                    // the decoded char. Every later char therefore depends on those before it at
                    // the same parity.
                    even = ((even >>> 3 | even << 5) ^ chars[i]) & 255;
                } else {
                    chars[i] = (char) (chars[i] ^ odd);
                    odd = ((odd >>> 3 | odd << 5) ^ chars[i]) & 255;
                }
            }
            // Cached per slot, so each slot is worked out at most once per stored value.
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }

    /**
     * T is inferred as an unchecked type at the call site, so a checked Throwable passes through
     * without a throws clause. Its return type lets callers write throw rethrow(e), which keeps
     * the compiler's flow analysis satisfied.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable is thrown as is and never
        // wrapped.
        throw (T) thrown;
    }
}
