package app.codec.binary;

/**
 * Completes a value written by {@link BinaryWriter#writeValue(Object[])}.
 */
public final class WriterSupport {

    // Hands the writer back so that calls can be chained.
    public static Object finish(Object[] args) {
        return args[0];
    }
}
