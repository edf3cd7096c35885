package app.codec.binary;

/**
 * A task that {@link EventQueueThread} runs.
 */
public interface QueuedTask {
    void execute(Object[] args);
}
