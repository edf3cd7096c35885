package app.codec.binary;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * A bounded pool of reusable byte arrays.
 */
public class BytePool {
    public final ArrayBlockingQueue<byte[]> free;

    public BytePool(int capacity) {
        this.free = new ArrayBlockingQueue<>(capacity);
    }

    // Takes an array from the pool, or null when none is free.
    public byte[] acquire(Object[] args) {
        return this.free.poll();
    }

    // Gives an array back; it is dropped when the pool is full.
    public void release(Object[] args) {
        this.free.offer((byte[]) args[0]);
    }
}
