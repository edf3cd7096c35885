/*
 * Writes a set as an int count followed by each element in the set's iteration order, and reads it
 * back into a LinkedHashSet that keeps the read order.
 */
package app.codec.binary;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Writes a set as its element count followed by each element through the given factory.
 */
public final class RegistryManager {

    public static void save(Object[] args) throws IOException {
        Context context = (Context) args[0];
        BinaryWriter writer = (BinaryWriter) args[1];
        Set<?> set = (Set<?>) args[2];
        CodecFactory elements = (CodecFactory) args[3];
        writer.writeInt(new Object[]{set.size()});
        for (Object element : set) {
            elements.encode(new Object[]{context, writer, element});
        }
    }

    public static Set load(Object[] args) throws IOException, ClassNotFoundException {
        Context context = (Context) args[0];
        DataReader reader = (DataReader) args[1];
        CodecFactory elements = (CodecFactory) args[2];
        // A negative count fails inside readLength; repeated elements in the bytes collapse into
        // one, so the set can end up smaller than the count.
        int count = reader.readLength(new Object[0]);
        Set<Object> set = new LinkedHashSet<>();
        for (int i = 0; i < count; i++) {
            set.add(elements.decode(new Object[]{context, reader}));
        }
        return set;
    }
}
