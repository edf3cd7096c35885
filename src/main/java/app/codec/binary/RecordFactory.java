/*
 * Maps a handler id to a new handler by building one of each listed kind, in list order, and
 * keeping the first whose start index equals the id.
 */
package app.codec.binary;

import java.util.List;
import java.util.function.Supplier;

/**
 * Builds a handler of the kind whose id is given.
 */
public final class RecordFactory {
    public static boolean toggle;

    private static final List<Supplier<AbstractHandler>> KINDS = List.of(TimestampCodec::new, ThreadScanner::new,
            PersistentFlag::new, StringTableHandler::new, StartupWindowTask::new);

    public static AbstractHandler create(Object[] args) {
        int id = (Integer) args[0];
        for (Supplier<AbstractHandler> kind : KINDS) {
            AbstractHandler handler = kind.get();
            if (handler.startIndex == id) {
                return handler;
            }
        }
        // An id that no kind carries ends in IllegalStateException, never in null.
        throw new IllegalStateException("No handler has the id " + id);
    }
}
