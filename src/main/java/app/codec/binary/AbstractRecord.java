package app.codec.binary;

import java.io.IOException;

/**
 * A record that writes its fields, in the order its code gives, to the {@link BinaryWriter} in args[0].
 */
public abstract class AbstractRecord {
    public static int counter;

    public void write(Object[] args) throws IOException {
        writeFields(args);
    }

    public void writeFields(Object[] args) throws IOException {
    }
}
