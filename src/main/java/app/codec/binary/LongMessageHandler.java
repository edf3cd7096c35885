/*
 * Encodes a Long as one writeLong on BinaryWriter and decodes it with DataReader.readLong.
 * Null-marker handling stays in AbstractMessageHandler's final methods, which call writeValue and
 * readValue here.
 */
package app.codec.binary;

import java.io.IOException;

public final class LongMessageHandler extends AbstractMessageHandler {
    public Long readLong(Object[] params) throws IOException {
        Context context = (Context)params[0];
        return ((DataReader)params[1]).readLong(new Object[0]);
    }

    @Override
    public Object readValue(Object[] params) throws IOException, ClassNotFoundException {
        Context context = (Context)params[0];
        DataReader stream = (DataReader)params[1];
        return this.readLong(new Object[] { context, stream });
    }

    public void writeLong(Object[] params) throws IOException {
        Context context = (Context)params[0];
        BinaryWriter stream = (BinaryWriter)params[1];
        // Unboxing throws NullPointerException if a null Long arrives here. The context argument
        // is not used.
        long value = (Long)params[2];
        stream.writeLong(new Object[] { value });
    }

    @Override
    public void writeValue(Object[] params) throws IOException {
        Context context = (Context)params[0];
        BinaryWriter stream = (BinaryWriter)params[1];
        Long value = (Long)params[2];
        this.writeLong(new Object[] { context, stream, value });
    }
}
