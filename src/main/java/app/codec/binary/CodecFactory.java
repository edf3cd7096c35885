package app.codec.binary;

import java.io.IOException;

/**
 * Writes values of one kind with a {@link BinaryWriter} and reads them back with a {@link DataReader}.
 * {@code encode} takes the context, the writer and the value; {@code decode} the context and the reader.
 */
public abstract class CodecFactory {
    public static boolean earlyExit;
    public static boolean branchFlag;

    public void encode(Object[] args) throws IOException {
        handleRequest(args);
    }

    public Object decode(Object[] args) throws IOException, ClassNotFoundException {
        return readResult(args);
    }

    public void handleRequest(Object[] args) throws IOException {
        throw new UnsupportedOperationException(getClass().getName() + " does not write values");
    }

    public Object readResult(Object[] args) throws IOException, ClassNotFoundException {
        throw new UnsupportedOperationException(getClass().getName() + " does not read values");
    }
}
