package app.codec.binary;

import java.io.IOException;

/**
 * A codec whose {@code write} and {@code read} do the work; {@code read} gets the context, the reader and the
 * format version, 0 for the only format there is.
 */
public abstract class AbstractCodec extends CodecFactory {
    @Override
    public void handleRequest(Object[] args) throws IOException {
        write(args);
    }

    @Override
    public Object readResult(Object[] args) throws IOException, ClassNotFoundException {
        return read(new Object[]{args[0], args[1], 0});
    }

    public abstract void write(Object[] args) throws IOException;

    public abstract Object read(Object[] args) throws IOException, ClassNotFoundException;
}
