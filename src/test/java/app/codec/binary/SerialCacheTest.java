/*
 * Covers SerialCache serialize, fetch and deserialize with message handlers as codecs. The cases
 * are round trips of long, char and string values, null and empty input mapping to
 * CodecUtil.EMPTY_BYTES and back to null, truncated input failing with a positioned
 * DecodeException, and a handler that writes nothing being rejected.
 */
package app.codec.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SerialCacheTest {

    final SerialCache cache = new SerialCache();

    Object roundTrip(Object value, CodecFactory codec) throws IOException {
        return cache.deserialize(new Object[]{cache.serialize(new Object[]{value, codec, null}), codec});
    }

    @Test
    void serializeAndDeserializeThroughAFactory() throws IOException {
        assertEquals(1234567890123L, roundTrip(1234567890123L, new LongMessageHandler()));
    }

    @Test
    void fetchWritesThroughThePoolAndGivesTheBufferBack() throws IOException {
        SerialCache pooled = new SerialCache(2, 64);
        String label = "x".repeat(100);
        // The 100-character label encodes to more than 64 bytes, and after fetch the pool's free
        // list holds 2 entries.
        byte[] bytes = pooled.fetch(new Object[]{label, new ThreadLabelTask()});
        assertTrue(bytes.length > 64);
        assertEquals(label, pooled.deserialize(new Object[]{bytes, new ThreadLabelTask()}));
        assertEquals(2, pooled.pool.free.size());
    }

    @Test
    void nullAndEmptyStandForNoValue() throws IOException {
        assertSame(CodecUtil.EMPTY_BYTES, cache.serialize(new Object[]{null, new LongMessageHandler(), null}));
        assertSame(CodecUtil.EMPTY_BYTES, cache.fetch(new Object[]{null, new LongMessageHandler()}));
        assertNull(cache.deserialize(new Object[]{new byte[0], new LongMessageHandler()}));
    }

    @Test
    void bytesCutShortThrowADecodeExceptionSayingWhereReadingStopped() throws IOException {
        byte[] bytes = cache.serialize(new Object[]{1L << 40, new LongMessageHandler(), null});
        // Cutting the encoded 1L << 40 to 5 bytes makes decoding run out of input, which must come
        // back as a DecodeException wrapping an EOFException.
        byte[] cut = Arrays.copyOf(bytes, 5);
        DecodeException e = assertThrows(DecodeException.class,
                () -> cache.deserialize(new Object[]{cut, new LongMessageHandler()}));
        assertInstanceOf(EOFException.class, e.getCause());
        assertTrue(e.getMessage().endsWith(OpcodeFormatter.format(new Object[]{cut, 1, false})), e.getMessage());
        assertEquals(" at position 1 of 5 bytes", OpcodeFormatter.format(new Object[]{cut, 1, false}));
        // With the flag true the formatter appends the bytes in hex, so {31, 0} shows as "1f 00".
        // With false it stops after the position and length.
        assertEquals(" at position 1 of 2 bytes: 1f 00", OpcodeFormatter.format(new Object[]{new byte[]{31, 0}, 1, true}));
    }

    @Test
    void theMessageHandlersWriteAndReadTheirValues() throws IOException {
        assertEquals(-5L, roundTrip(-5L, new LongMessageHandler()));
        assertEquals('\uffff', roundTrip('\uffff', new CharTypeAdapter()));
        assertEquals("Grüße ✓", roundTrip("Grüße ✓", new ThreadLabelTask()));
    }

    @Test
    void aNullValueGoesThroughTheHandlerAsANullMarker() throws IOException, ClassNotFoundException {
        ThreadLabelTask labels = new ThreadLabelTask();
        BinaryWriter writer = new BinaryWriter();
        labels.encode(new Object[]{Context.DEFAULT, writer, null});
        // Null and "after" go into the same writer, so the null marker must be a complete record
        // that the next decode reads past.
        labels.encode(new Object[]{Context.DEFAULT, writer, "after"});
        DataReader reader = new DataReader(writer.toByteArray(new Object[0]));
        assertNull(labels.decode(new Object[]{Context.DEFAULT, reader}));
        assertEquals("after", labels.decode(new Object[]{Context.DEFAULT, reader}));
    }

    @Test
    void aHandlerThatWritesNothingIsRejected() {
        AbstractMessageHandler silent = new AbstractMessageHandler() {
            @Override
            public void writeValue(Object[] args) {
            }

            @Override
            public Object readValue(Object[] args) {
                return null;
            }
        };
        // A handler whose writeValue writes nothing makes serialize throw IllegalStateException
        // for a non-null value.
        assertThrows(IllegalStateException.class, () -> cache.serialize(new Object[]{"value", silent, null}));
    }
}
