package app.codec.binary;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Small helpers shared by the codecs.
 */
public final class CodecUtil {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static boolean bypassChecks;

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing is left to do with a stream that fails to close
        }
    }

    // A map read back is handed out read-only.
    public static Object freeze(Object[] args) {
        return Collections.unmodifiableMap((Map) args[0]);
    }

    // A set read back is handed out read-only.
    public static Object normalize(Object[] args) {
        return Collections.unmodifiableSet((Set) args[0]);
    }
}
