/*
 * Checks the codecs built on CodecFactory by writing values through SerialCache or a BinaryWriter
 * and reading them back: arrays, enums, maps and sets, the field order of records, the
 * Java-serialization codecs, and Serializer's handling of null, empty input and renamed classes.
 */
package app.codec.binary;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CodecsTest {

    enum Shade { LIGHT, DARK, NONE }

    static final class Item implements Serializable {
        private static final long serialVersionUID = 1L;
        final String name;

        Item(String name) {
            this.name = name;
        }
    }

    final SerialCache cache = new SerialCache();

    /**
     * Serializes with the codec, passing null as the third argument, and hands the bytes straight
     * back to the same codec, so any mismatch between its encode and decode shows up here.
     */
    Object roundTrip(Object value, CodecFactory codec) throws IOException {
        return cache.deserialize(new Object[]{cache.serialize(new Object[]{value, codec, null}), codec});
    }

    DataReader readerOf(BinaryWriter writer) {
        return new DataReader(writer.toByteArray(new Object[0]));
    }

    @Test
    void arraysComeBackEqual() throws IOException {
        double[] doubles = {1.5, 0.0, -3.25};
        assertArrayEquals(doubles, (double[]) roundTrip(doubles, new DoubleArrayCodec()));
        assertArrayEquals(new double[0], (double[]) roundTrip(new double[0], new DoubleArrayCodec()));
        // Three thousand halves from 0 to 1499.5, all exact in float, so an exact array comparison
        // is fair.
        float[] floats = new float[3000];
        for (int i = 0; i < floats.length; i++) {
            floats[i] = i * 0.5f;
        }
        assertArrayEquals(floats, (float[]) roundTrip(floats, new FloatArrayCodec()));
        assertArrayEquals(new float[0], (float[]) roundTrip(new float[0], new FloatArrayCodec()));
    }

    @Test
    void aNegativeFloatCountIsRejected() {
        // A bare int of -3 sits where the array count would be, so the decoder meets a negative
        // length before any element.
        BinaryWriter writer = new BinaryWriter().writeInt(new Object[]{-3});
        IOException e = assertThrows(IOException.class,
                () -> new FloatArrayCodec().decode(new Object[]{Context.DEFAULT, readerOf(writer)}));
        assertEquals("Negative array length: -3", e.getMessage());
    }

    @Test
    void enumConstantsComeBackAsTheSameConstants() throws Exception {
        EnumTypeAdapter adapter = new EnumTypeAdapter(Shade.class);
        BinaryWriter writer = new BinaryWriter();
        // Each Shade constant is written in turn to one writer and must decode to the identical
        // constant in the same order.
        for (Shade shade : Shade.values()) {
            adapter.encode(new Object[]{Context.DEFAULT, writer, shade});
        }
        DataReader reader = readerOf(writer);
        for (Shade shade : Shade.values()) {
            assertEquals(shade, adapter.decode(new Object[]{Context.DEFAULT, reader}));
        }
    }

    @Test
    void mapsAndSetsComeBackEqualAndReadOnly() throws IOException {
        Map<Long, String> map = new LinkedHashMap<>();
        map.put(1L, "one");
        map.put(1L << 40, "big");
        // The null value checks that the value codec carries null, and 1L << 40 checks a key past
        // four bytes; map equality ignores order.
        map.put(-2L, null);
        Map<?, ?> mapBack = (Map<?, ?>) roundTrip(map, new MapCodec(new LongMessageHandler(), new ThreadLabelTask()));
        assertEquals(map, mapBack);
        // clear on the map read back must throw, so callers cannot change what was decoded.
        assertThrows(UnsupportedOperationException.class, () -> mapBack.clear());

        // Set.of has no fixed iteration order, so only set equality is checked, not the order of
        // elements in the bytes.
        Set<String> set = Set.of("a", "bb", "Grüße");
        Set<?> setBack = (Set<?>) roundTrip(set, new SetSyncer(new ThreadLabelTask()));
        assertEquals(set, setBack);
        assertThrows(UnsupportedOperationException.class, () -> setBack.clear());
    }

    @Test
    void recordsWriteTheirFieldsInOrder() throws IOException {
        BinaryWriter writer = new BinaryWriter();
        new CodeMessage(404, "missing").write(new Object[]{writer});
        new TaggedRecord("table", 3, 70000).write(new Object[]{writer});
        // Its fields go out as a boolean, two strings, two longs, four booleans and a byte array,
        // matching the reads below.
        new SerializedRecord(true, "name", "text/plain", 5L, 1L << 40, false, true, false, true, new byte[]{9})
                .write(new Object[]{writer});
        DataReader reader = readerOf(writer);
        assertEquals(404, reader.readInt(new Object[0]));
        assertEquals("missing", reader.readString(new Object[0]));
        assertEquals("table", reader.readString(new Object[0]));
        assertEquals(3, reader.readInt(new Object[0]));
        assertEquals(70000, reader.readInt(new Object[0]));
        assertTrue(reader.readBoolean(new Object[0]));
        assertEquals("name", reader.readString(new Object[0]));
        assertEquals("text/plain", reader.readString(new Object[0]));
        assertEquals(5L, reader.readLong(new Object[0]));
        assertEquals(1L << 40, reader.readLong(new Object[0]));
        assertFalse(reader.readBoolean(new Object[0]));
        assertTrue(reader.readBoolean(new Object[0]));
        assertFalse(reader.readBoolean(new Object[0]));
        assertTrue(reader.readBoolean(new Object[0]));
        assertArrayEquals(new byte[]{9}, reader.readBytes(new Object[0]));
        // Nothing left means that no record wrote a field the reads skip.
        assertTrue(reader.isFinished(new Object[0]));
    }

    @Test
    void streamCodecCarriesSerializableObjects() throws IOException {
        // ArrayList, String, Integer and Double are all Serializable, so the whole list passes
        // through the stream codec and compares equal element by element.
        List<Object> list = new ArrayList<>(List.of("a", 1, 2.5));
        assertEquals(list, roundTrip(list, new StreamCodec()));
    }

    @Test
    void serializerRoundTripAndItsEmptyCases() throws Exception {
        List<String> list = new ArrayList<>(List.of("x", "y"));
        assertEquals(list, Serializer.deserialize(new Object[]{Serializer.serialize(new Object[]{list})}));
        // null in gives null out, and both null and an empty array read back as null instead of
        // failing.
        assertNull(Serializer.serialize(new Object[]{null}));
        assertNull(Serializer.deserialize(new Object[]{null}));
        assertNull(Serializer.deserialize(new Object[]{new byte[0]}));
    }

    @Test
    void deserializeMappedResolvesARenamedClass() throws Exception {
        // the same class as if it had been written from another package of the same name length
        String written = new String(Serializer.serialize(new Object[]{new Item("moved")}), StandardCharsets.ISO_8859_1)
                .replace("app.codec.binary.CodecsTest", "app.codec.legacy.CodecsTest");
        // ISO-8859-1 maps each byte to one char and back, so only the name changes; equal name
        // lengths keep valid the length prefix that serialization writes before a class name.
        byte[] bytes = written.getBytes(StandardCharsets.ISO_8859_1);
        // Plain deserialize cannot find the renamed class.
        assertThrows(ClassNotFoundException.class, () -> Serializer.deserialize(new Object[]{bytes}));
        // The map goes from the name in the stream to the name of the class to load, here the
        // local nested Item.
        Map<String, String> names = Map.of("app.codec.legacy.CodecsTest$Item", Item.class.getName());
        Item item = (Item) Serializer.deserializeMapped(new Object[]{bytes, names});
        assertEquals("moved", item.name);
    }
}
