/*
 * Tests the BinaryWriter and DataReader pair: every value kind round trips in order, strings go
 * out as UTF-8 with '?' for a lone surrogate, and the reader refuses a wrong kind, a cut-off
 * buffer and a negative length.
 */
package app.codec.binary;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BinaryFormatTest {

    /**
     * DataReader's one- and two-byte widths top out at 255 and 65535, so 255, 256 and 70000 sit on
     * either side of those limits, 0 fits the width with no bytes, and the last two are negative.
     */
    static final int[] INTS = {0, 1, 255, 256, 70000, -5, Integer.MIN_VALUE};
    /**
     * 0xffffffffL is the largest value a four-byte width holds unsigned, and 1L << 40 needs the
     * eight-byte width.
     */
    static final long[] LONGS = {7L, 0xffffffffL, 1L << 40, -5L};
    /**
     * null and the empty string have tags of their own; the last two need multi-byte UTF-8, with
     * the emoji as a surrogate pair that the reader rebuilds through appendCodePoint.
     */
    static final String[] STRINGS = {null, "", "plain ASCII", "Grüße ✓", "pair \ud83d\ude00 end"};

    @Test
    void valuesOfEveryKindComeBackEqual() throws IOException {
        // The 16-byte start is far too small for all these values, so the capacity check
        // afterwards shows that the writer grew.
        BinaryWriter writer = new BinaryWriter(new byte[16]);
        for (int value : INTS) {
            writer.writeInt(new Object[]{value});
        }
        for (long value : LONGS) {
            writer.writeLong(new Object[]{value});
        }
        writer.writeBoolean(new Object[]{true}).writeBoolean(new Object[]{false});
        writer.writeByte(new Object[]{0}).writeByte(new Object[]{-7});
        writer.writeFloat(new Object[]{0.0f}).writeFloat(new Object[]{1.5f});
        writer.writeDouble(new Object[]{0.0d}).writeDouble(new Object[]{-2.75d});
        for (String value : STRINGS) {
            writer.writeString(new Object[]{value});
        }
        writer.writeBytes(new Object[]{new byte[0]}).writeBytes(new Object[]{new byte[]{1, 2, 3}});
        assertTrue(writer.getCapacity(new Object[0]) > 16);

        DataReader reader = new DataReader(writer.toByteArray(new Object[0]));
        for (int value : INTS) {
            assertEquals(value, reader.readInt(new Object[0]));
        }
        for (long value : LONGS) {
            assertEquals(value, reader.readLong(new Object[0]));
        }
        assertTrue(reader.readBoolean(new Object[0]));
        assertFalse(reader.readBoolean(new Object[0]));
        assertEquals(0, reader.readByte(new Object[0]));
        assertEquals(-7, reader.readByte(new Object[0]));
        assertEquals(0.0f, reader.readFloat(new Object[0]));
        assertEquals(1.5f, reader.readFloat(new Object[0]));
        assertEquals(0.0d, reader.readDouble(new Object[0]));
        assertEquals(-2.75d, reader.readDouble(new Object[0]));
        for (String value : STRINGS) {
            assertEquals(value, reader.readString(new Object[0]));
        }
        assertArrayEquals(new byte[0], reader.readBytes(new Object[0]));
        assertArrayEquals(new byte[]{1, 2, 3}, reader.readBytes(new Object[0]));
        // No bytes are left, so every value written was read back exactly once.
        assertTrue(reader.isFinished(new Object[0]));
    }

    @Test
    void stringsAreWrittenAsUtf8WithAReplacementForAnUnpairedSurrogate() throws IOException {
        BinaryWriter writer = new BinaryWriter(null);
        // Three chars: é goes out as c3 a9 and reads back through the two-byte branch as (0x03 <<
        // 6) | 0x29 = 0xe9.
        writer.writeString(new Object[]{"é\ud800x"});
        byte[] bytes = writer.toByteArray(new Object[0]);
        // tag, count, then é in two bytes, ? for the lone surrogate, x
        assertArrayEquals(new byte[]{(byte) 0xc3, (byte) 0xa9, '?', 'x'}, Arrays.copyOfRange(bytes, 2, bytes.length));
        assertEquals("é?x", new DataReader(bytes).readString(new Object[0]));
    }

    @Test
    void theReaderTellsKindsApartAndStopsAtTheEnd() throws IOException {
        BinaryWriter writer = new BinaryWriter();
        writer.writeString(new Object[]{"text"}).writeLong(new Object[]{1L << 40}).writeInt(new Object[]{-1});
        byte[] bytes = writer.toByteArray(new Object[0]);

        DataReader reader = new DataReader(bytes);
        IOException wrongKind = assertThrows(IOException.class, () -> reader.readInt(new Object[0]));
        assertTrue(wrongKind.getMessage().startsWith("Unexpected tag"));
        assertThrows(IOException.class, () -> new DataReader(bytes).readBoolean(new Object[0]));
        assertThrows(IOException.class, () -> new DataReader(bytes).readBytes(new Object[0]));

        // The string takes six bytes (tag, one count byte, four letters), so eight bytes leave
        // only two of the nine that the long's tag and eight-byte number need, and readLong hits
        // EOFException.
        DataReader cut = new DataReader(Arrays.copyOf(bytes, 8));
        assertEquals("text", cut.readString(new Object[0]));
        assertThrows(EOFException.class, () -> cut.readLong(new Object[0]));

        // Six bytes of string and nine of long put the int -1 at offset 15, where readLength
        // refuses it as a length.
        DataReader negative = new DataReader(Arrays.copyOfRange(bytes, 15, bytes.length));
        assertThrows(IOException.class, () -> negative.readLength(new Object[0]));
    }
}
