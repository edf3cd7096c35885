package app.codec.binary;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads back, in the same order, the values that a {@link BinaryWriter} wrote. Each value starts with a tag
 * byte: its kind above the three low bits, and below them either the width of the number that follows
 * (1 zero, 2 one byte, 3 two bytes, 4 four bytes, 5 eight bytes) or, for a tag with no number, 0 or 1.
 * Kinds with a number: 2 int, 3 long, 7 ASCII string, 8 UTF-8 string, 9 bytes.
 */
public class DataReader {
    public static boolean enabled;
    public static boolean guardLocked;
    public static boolean found;
    public static boolean throwingDropped;
    public static boolean stateFlag;

    public final ByteBuffer buffer;

    public DataReader(byte[] data) {
        this.buffer = ByteBuffer.wrap(data);
    }

    public int position(Object[] args) {
        return this.buffer.position();
    }

    public boolean isFinished(Object[] args) throws IOException {
        return !this.buffer.hasRemaining();
    }

    public int readInt(Object[] args) throws IOException {
        return (int) readNumber(new Object[]{2});
    }

    public long readLong(Object[] args) throws IOException {
        return readNumber(new Object[]{3});
    }

    // Reads an int that must not be negative, such as an array length.
    public int readLength(Object[] args) throws IOException {
        int length = readInt(new Object[0]);
        if (length < 0) {
            throw new IOException("Negative length: " + length);
        }
        return length;
    }

    public int readUnsignedShort(Object[] args) throws IOException {
        return readInt(new Object[0]) & 0xffff;
    }

    public boolean readBoolean(Object[] args) throws IOException {
        int tag = readTag(new Object[0]);
        if (tag != CodecTables.TRUE && tag != CodecTables.FALSE) {
            throw unexpected(new Object[]{tag});
        }
        return tag == CodecTables.TRUE;
    }

    public byte readByte(Object[] args) throws IOException {
        ByteBuffer value = readFixed(new Object[]{CodecTables.BYTE_ZERO, CodecTables.BYTE, 1});
        return value == null ? 0 : value.get();
    }

    public float readFloat(Object[] args) throws IOException {
        ByteBuffer value = readFixed(new Object[]{CodecTables.FLOAT_ZERO, CodecTables.FLOAT, 4});
        return value == null ? 0.0f : value.getFloat();
    }

    public double readDouble(Object[] args) throws IOException {
        ByteBuffer value = readFixed(new Object[]{CodecTables.DOUBLE_ZERO, CodecTables.DOUBLE, 8});
        return value == null ? 0.0d : value.getDouble();
    }

    // Reads the zero tag (giving null) or the value tag, then hands back the buffer to read the value's bytes from.
    private ByteBuffer readFixed(Object[] args) throws IOException {
        byte zeroTag = (Byte) args[0];
        byte valueTag = (Byte) args[1];
        int tag = readTag(new Object[0]);
        if (tag == zeroTag) {
            return null;
        }
        if (tag != valueTag) {
            throw unexpected(new Object[]{tag});
        }
        return take(new Object[]{args[2]});
    }

    public byte[] readBytes(Object[] args) throws IOException {
        int tag = readTag(new Object[0]);
        if (tag == CodecTables.NULL) {
            return null;
        }
        if (tag == CodecTables.EMPTY_BYTES) {
            return new byte[0];
        }
        if (CodecTables.shiftMaskByte(new Object[]{tag}) != 9) {
            throw unexpected(new Object[]{tag});
        }
        byte[] bytes = new byte[(int) readWidth(new Object[]{tag})];
        take(new Object[]{bytes.length}).get(bytes);
        return bytes;
    }

    public String readString(Object[] args) throws IOException {
        int tag = readTag(new Object[0]);
        if (tag == CodecTables.NULL) {
            return null;
        }
        if (tag == CodecTables.EMPTY_STRING) {
            return "";
        }
        int kind = CodecTables.shiftMaskByte(new Object[]{tag});
        if (kind != 7 && kind != 8) {
            throw unexpected(new Object[]{tag});
        }
        int charCount = (int) readWidth(new Object[]{tag});
        StringBuilder text = new StringBuilder(charCount);
        while (text.length() < charCount) {
            int b = take(new Object[]{1}).get() & 0xff;
            if (kind == 7 || b < 0x80) {
                text.append((char) b);
            } else if (b < 0xe0) {
                text.append((char) ((b & 0x1f) << 6 | next(new Object[0])));
            } else if (b < 0xf0) {
                text.append((char) ((b & 0x0f) << 12 | next(new Object[0]) << 6 | next(new Object[0])));
            } else {
                int cp = (b & 0x07) << 18 | next(new Object[0]) << 12 | next(new Object[0]) << 6 | next(new Object[0]);
                text.appendCodePoint(cp);
            }
        }
        return text.toString();
    }

    // Reads a tag of the given kind and the number that follows it.
    public long readNumber(Object[] args) throws IOException {
        int kind = (Integer) args[0];
        int tag = readTag(new Object[0]);
        if (CodecTables.shiftMaskByte(new Object[]{tag}) != kind) {
            throw unexpected(new Object[]{tag});
        }
        return readWidth(new Object[]{tag});
    }

    // Reads the number whose width the low bits of the tag give.
    public long readWidth(Object[] args) throws IOException {
        int tag = (Integer) args[0];
        switch (CodecTables.maskByte(new Object[]{tag})) {
            case 1:
                return 0;
            case 2:
                return take(new Object[]{1}).get() & 0xffL;
            case 3:
                return take(new Object[]{2}).getShort() & 0xffffL;
            case 4:
                return take(new Object[]{4}).getInt() & 0xffffffffL;
            case 5:
                return take(new Object[]{8}).getLong();
            default:
                throw unexpected(new Object[]{tag});
        }
    }

    public int readTag(Object[] args) throws IOException {
        return take(new Object[]{1}).get();
    }

    // A continuation byte of a UTF-8 sequence, without its marker bits.
    private int next(Object[] args) throws IOException {
        return take(new Object[]{1}).get() & 0x3f;
    }

    // Checks that the given number of bytes is left and hands back the buffer to read them from.
    private ByteBuffer take(Object[] args) throws EOFException {
        int count = (Integer) args[0];
        if (this.buffer.remaining() < count) {
            throw new EOFException("Needed " + count + " bytes at position " + this.buffer.position()
                    + ", " + this.buffer.remaining() + " left");
        }
        return this.buffer;
    }

    private IOException unexpected(Object[] args) {
        int tag = (Integer) args[0];
        return new IOException("Unexpected tag " + tag + " before position " + this.buffer.position());
    }
}
