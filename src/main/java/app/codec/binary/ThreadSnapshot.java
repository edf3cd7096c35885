/*
 * Holds a thread's id, name and state and writes them as one long followed by two strings;
 * anything reading a snapshot back must read them in that order.
 */
package app.codec.binary;

import java.io.IOException;

/**
 * The id, name and state of one thread.
 */
public class ThreadSnapshot {
    public final long id;
    public final String name;
    public final String state;

    public ThreadSnapshot(long id, String name, String state) {
        this.id = id;
        this.name = name;
        this.state = state;
    }

    public void writeTo(Object[] args) throws IOException {
        BinaryWriter writer = (BinaryWriter) args[0];
        writer.writeLong(new Object[]{this.id}).writeString(new Object[]{this.name}).writeString(new Object[]{this.state});
    }
}
