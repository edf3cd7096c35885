package app.codec.binary;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A handler record: its id (the start index), end index, timestamp and label, which {@link ThreadSampleTask}
 * writes, and its own state, which it writes with {@code writeState} and reads back with {@code readState}. Its run
 * is {@code execute}, so that it can be queued on {@link EventQueueThread}.
 */
public abstract class AbstractHandler implements QueuedTask {
    public static final EntryRegistry registry = new EntryRegistry();
    public static final Logger LOG = Logger.getLogger(AbstractHandler.class.getName());

    public int startIndex;
    public int endIndex;
    public String label;
    public int mode;
    public long timestamp;

    public AbstractHandler(int id) {
        this.startIndex = id;
    }

    public static void setTimestamp(Object[] args) {
        ((AbstractHandler) args[0]).timestamp = (Long) args[1];
    }

    public static long getTimestamp(Object[] args) {
        return ((AbstractHandler) args[0]).timestamp;
    }

    // Writes the handler's state with the BinaryWriter in args[0].
    public abstract void writeState(Object[] args) throws IOException;

    // Reads back, with the DataReader in args[0], what writeState wrote.
    public abstract void readState(Object[] args) throws IOException;

    // Called instead of readState when a record carries no state.
    public void clear(Object[] args) {
    }

    // Called when a run has finished.
    public void finish(Object[] args) {
    }

    // Called when the handler is done.
    public void complete(Object[] args) {
    }

    // Called once the handler is registered.
    public void initialize(Object[] args) {
    }

    // Reports a failure: args hold the message, the exception and an error code.
    public void reportError(Object[] args) {
        LOG.log(Level.WARNING, args[0] + " (" + args[2] + ")", (Throwable) args[1]);
    }

    public void logError(Object[] args) {
        reportError(args);
    }

    public void onError(Object[] args) {
        reportError(args);
    }
}
