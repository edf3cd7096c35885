/*
 * Writes a map as an int count followed by alternating keys and values, each encoded by its own
 * CodecFactory with the shared context and writer. It reads the same layout back into an
 * insertion-ordered map, so both sides must use the same pair of factories.
 */
package app.codec.binary;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a map as its entry count followed by each key and value, each through its own factory.
 */
public final class Registry {

    public static void writeEntries(Object[] args) throws IOException {
        Context context = (Context) args[0];
        BinaryWriter writer = (BinaryWriter) args[1];
        Map<?, ?> map = (Map<?, ?>) args[2];
        CodecFactory keys = (CodecFactory) args[3];
        CodecFactory values = (CodecFactory) args[4];
        writer.writeInt(new Object[]{map.size()});
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            keys.encode(new Object[]{context, writer, entry.getKey()});
            values.encode(new Object[]{context, writer, entry.getValue()});
        }
    }

    public static Map readEntries(Object[] args) throws IOException, ClassNotFoundException {
        Context context = (Context) args[0];
        DataReader reader = (DataReader) args[1];
        CodecFactory keys = (CodecFactory) args[2];
        CodecFactory values = (CodecFactory) args[3];
        // readLength rejects a negative count with IOException; a count of zero yields an empty
        // map.
        int count = reader.readLength(new Object[0]);
        Map<Object, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // The key is decoded before its value to mirror the write order; a key that appears
            // twice leaves one entry holding the later value.
            Object key = keys.decode(new Object[]{context, reader});
            map.put(key, values.decode(new Object[]{context, reader}));
        }
        return map;
    }
}
