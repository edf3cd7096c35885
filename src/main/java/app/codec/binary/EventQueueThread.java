/*
 * Runs queued tasks one at a time on a daemon thread, in the order they were added. enqueue puts a
 * QueuedTask on an unbounded queue without blocking, and run takes each task in turn and calls
 * execute. The shared INSTANCE is built during class initialization after threadName is set,
 * because the constructor passes that name to Thread.
 */
package app.codec.binary;

import java.util.concurrent.LinkedBlockingQueue;

public class EventQueueThread extends Thread {
    public static final EventQueueThread INSTANCE;
    public final LinkedBlockingQueue queue;
    public static final String threadName;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each character is XORed with a repeating seven-value key
        while (index < chars.length) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 19;
                    break;
                case 4:
                    key = 56;
                    break;
                case 5:
                    key = 82;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        threadName = new String(chars).intern();
        INSTANCE = new EventQueueThread();
    }

    /**
     * Each construction starts a new thread at once, so every extra instance is another consumer
     * with its own separate queue.
     */
    public EventQueueThread() {
        super(threadName);
        this.queue = new LinkedBlockingQueue();
        this.setDaemon(true);
        this.start();
    }

    public static EventQueueThread getInstance(Object[] params) {
        return EventQueueThread.INSTANCE;
    }

    @Override
    public void run() {
        while (!this.isInterrupted()) {
            try {
                ((QueuedTask) this.queue.take()).execute(new Object[0]);
                continue;
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                break;
            }
        }
    }

    public void enqueue(Object[] params) {
        QueuedTask task = (QueuedTask) params[0];
        this.queue.add(task);
    }
}
