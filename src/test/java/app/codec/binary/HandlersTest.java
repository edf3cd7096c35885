/*
 * Checks the AbstractHandler kinds in two ways: each must survive a SerialCache round trip with a
 * ThreadSampleTask as codec, and each execute must do its work and register itself under its
 * endIndex in the static AbstractHandler.registry. It also covers the EventQueueThread singleton
 * and FeatureFlags.setAllFlags. Errors that handlers report instead of throwing are caught by
 * reported(), which listens on the static AbstractHandler.LOG. Tests that change static state
 * (RecordFactory.toggle, CodecRegistry.current) put it back in finally blocks, and each registry
 * test uses its own key so entries from different tests stay apart.
 */
package app.codec.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

class HandlersTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh SerialCache.
     */
    final SerialCache cache = new SerialCache();

    // Collects the exceptions that handlers report while the action runs.
    static List<Throwable> reported(Runnable action) {
        List<Throwable> thrown = new ArrayList<>();
        Handler collector = new Handler() {
            @Override
            public void publish(LogRecord record) {
                // A record logged without an exception adds null here, so the list size counts
                // every record logged, not only those that carry a throwable.
                thrown.add(record.getThrown());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        AbstractHandler.LOG.addHandler(collector);
        try {
            action.run();
        } finally {
            // Removing the collector in finally keeps a failing action from leaving it attached to
            // the shared logger, where it would collect records during later tests.
            AbstractHandler.LOG.removeHandler(collector);
        }
        return thrown;
    }

    AbstractHandler roundTrip(AbstractHandler handler) throws IOException {
        ThreadSampleTask records = new ThreadSampleTask();
        // The same ThreadSampleTask instance serves as codec for writing and for reading, and the
        // cast relies on that codec returning an AbstractHandler.
        return (AbstractHandler) cache.deserialize(new Object[]{cache.serialize(new Object[]{handler, records, null}), records});
    }

    @Test
    void eachHandlerKindComesBackFromItsRecordWithItsState() throws IOException {
        ThreadScanner scanner = new ThreadScanner();
        // Running the scanner first fills threadCount and currentSnapshot, so the round trip has
        // non-default state to compare.
        scanner.execute(new Object[0]);
        PersistentFlag flag = new PersistentFlag();
        flag.value = "flag_1";
        StartupWindowTask window = new StartupWindowTask();
        window.title = "Title";
        AbstractHandler[] handlers = {new TimestampCodec(), scanner, flag, new StringTableHandler(), window};
        List<AbstractHandler> back = new ArrayList<>();
        for (AbstractHandler handler : handlers) {
            AbstractHandler read = roundTrip(handler);
            assertSame(handler.getClass(), read.getClass());
            assertEquals(handler.endIndex, read.endIndex);
            assertEquals(handler.timestamp, read.timestamp);
            // None of these handlers had a label set, so each record must come back with a null
            // label.
            assertNull(read.label);
            back.add(read);
        }
        // Indexes 1, 2 and 4 are the positions of the scanner, the flag and the window in the
        // handlers array above.
        ThreadScanner scannerBack = (ThreadScanner) back.get(1);
        assertEquals(scanner.threadCount, scannerBack.threadCount);
        assertEquals(scanner.currentSnapshot.id, scannerBack.currentSnapshot.id);
        assertEquals(scanner.currentSnapshot.name, scannerBack.currentSnapshot.name);
        assertEquals(scanner.currentSnapshot.state, scannerBack.currentSnapshot.state);
        assertEquals("flag_1", ((PersistentFlag) back.get(2)).value);
        assertEquals("Title", ((StartupWindowTask) back.get(4)).title);
    }

    @Test
    void aLabelledRecordCarriesNoStateAndAnEndIndexReusesTheRegisteredHandler() throws IOException {
        PersistentFlag labelled = new PersistentFlag();
        labelled.label = "tagged";
        labelled.value = "not written";
        PersistentFlag read = (PersistentFlag) roundTrip(labelled);
        assertEquals("tagged", read.label);
        // Only the label is carried for a labelled handler, so value comes back null even though
        // it was set.
        assertNull(read.value);

        PersistentFlag registered = new PersistentFlag();
        // Because an entry already sits under key 4242, reading a record with that endIndex fills
        // the registered object instead of creating a new one: it gets "again" and the sender's
        // timestamp.
        AbstractHandler.registry.entries.put(4242, registered);
        PersistentFlag sent = new PersistentFlag();
        sent.endIndex = 4242;
        sent.value = "again";
        assertSame(registered, roundTrip(sent));
        assertEquals("again", registered.value);
        assertEquals(sent.timestamp, registered.timestamp);

        // The toggle is static, so it is reset in finally to keep it from changing how later round
        // trips decode.
        RecordFactory.toggle = true;
        try {
            PersistentFlag toggled = new PersistentFlag();
            toggled.endIndex = toggled.startIndex;
            toggled.label = "tagged";
            assertEquals("tagged", roundTrip(toggled).label);
        } finally {
            RecordFactory.toggle = false;
        }
    }

    @Test
    void aRecordOfAnUnknownHandlerIdIsADecodeError() {
        TimestampCodec unknown = new TimestampCodec();
        // No handler kind uses id 999, so decoding the record has to fail with DecodeException
        // instead of returning an object.
        unknown.startIndex = 999;
        assertThrows(DecodeException.class, () -> roundTrip(unknown));
    }

    @Test
    void timestampCodecWritesTheTimeAndItsResetConsumesIt() throws IOException {
        // Taking the time before writing bounds the written long between before and the moment of
        // the check.
        long before = System.currentTimeMillis();
        BinaryWriter writer = new BinaryWriter();
        new TimestampCodec().writeState(new Object[]{writer});
        // The int written after the state works as a marker: reading 42 next proves readState took
        // exactly the 8-byte long and nothing more.
        writer.writeInt(new Object[]{42});
        byte[] bytes = writer.toByteArray(new Object[0]);
        long written = new DataReader(bytes).readLong(new Object[0]);
        assertTrue(written >= before && written <= System.currentTimeMillis());
        DataReader reader = new DataReader(bytes);
        new TimestampCodec().readState(new Object[]{reader});
        assertEquals(42, reader.readInt(new Object[0]));
    }

    @Test
    void threadScannerCountsTheThreadsOfItsGroupAndRegistersItself() {
        ThreadScanner scanner = new ThreadScanner();
        scanner.endIndex = 6161;
        scanner.execute(new Object[0]);
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        // activeCount is only an estimate, so the upper bound allows one thread more than the
        // group's current count.
        assertTrue(scanner.threadCount > 0 && scanner.threadCount <= group.activeCount() + 1);
        assertTrue(Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getId() == scanner.currentSnapshot.id && t.getThreadGroup() == group));
        assertSame(scanner, AbstractHandler.registry.entries.get(6161));
    }

    @Test
    void persistentFlagValidatesItsNameAndRegisters() {
        PersistentFlag flag = new PersistentFlag();
        flag.endIndex = 5151;
        // "name_1" and "Grüße" match letters, digits and underscores. "" fails because + needs at
        // least one character, and "two words" and "dash-ed" fail on the space and the dash.
        for (String name : new String[]{"name_1", "Grüße", "", "two words", "dash-ed"}) {
            flag.value = name;
            assertTrue(reported(() -> flag.execute(new Object[0])).isEmpty());
            assertEquals(name.matches("[\\p{L}\\d_]+"), flag.valid, name);
        }
        assertSame(flag, AbstractHandler.registry.entries.get(5151));

        // With a null value, execute catches the NullPointerException and logs it as exactly one
        // record, leaving valid false, instead of letting it propagate.
        flag.value = null;
        List<Throwable> errors = reported(() -> flag.execute(new Object[0]));
        assertFalse(flag.valid);
        assertEquals(1, errors.size());
        assertInstanceOf(NullPointerException.class, errors.get(0));
    }

    @Test
    void stringTableHandlerRunsTheRegisteredTaskAndReportsItsFailure() {
        List<String> runs = new ArrayList<>();
        Exception failure = new Exception("failed run");
        try {
            // CodecRegistry.current is static and StringTableHandler.execute runs whatever it
            // holds; it is reset to null in finally.
            CodecRegistry.current = new CodecRegistry() {
                @Override
                public void run(Object[] args) {
                    runs.add("ran");
                }
            };
            assertTrue(reported(() -> new StringTableHandler().execute(new Object[0])).isEmpty());
            assertEquals(List.of("ran"), runs);
            CodecRegistry.current = new CodecRegistry() {
                @Override
                public void run(Object[] args) throws Exception {
                    throw failure;
                }
            };
            // The reported throwable must be the very instance thrown by run, not a wrapper.
            assertEquals(List.of(failure), reported(() -> new StringTableHandler().execute(new Object[0])));
        } finally {
            CodecRegistry.current = null;
        }
    }

    @Test
    void eventQueueThreadRunsTasksInOrderOnItsOwnDaemonThread() throws InterruptedException {
        EventQueueThread queue = EventQueueThread.getInstance(new Object[0]);
        assertSame(queue, EventQueueThread.getInstance(new Object[0]));
        assertTrue(queue.isAlive() && queue.isDaemon());
        List<Integer> order = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(3);
        for (int i = 1; i <= 3; i++) {
            int n = i;
            // A task records its number only when it runs on the queue thread itself, while it
            // counts down in every case. A task on the wrong thread therefore fails the order
            // check instead of stalling the latch.
            queue.enqueue(new Object[]{(QueuedTask) args -> {
                if (Thread.currentThread() == queue) {
                    order.add(n);
                }
                done.countDown();
            }});
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The list is not synchronized, but each countDown happens-before await returns, so the
        // test thread sees all three additions.
        assertEquals(List.of(1, 2, 3), order);
    }

    @Test
    void setAllFlagsSetsEveryFlagButStrictMode() {
        FeatureFlags.setAllFlags(new Object[]{true});
        assertTrue(FeatureFlags.debugEnabled && FeatureFlags.verboseEnabled && FeatureFlags.traceEnabled
                && FeatureFlags.profilingEnabled);
        // strictMode stays false even after setAllFlags(true), so it is left out of the flags that
        // call sets.
        assertFalse(FeatureFlags.strictMode);
        FeatureFlags.setAllFlags(new Object[]{false});
        assertFalse(FeatureFlags.debugEnabled || FeatureFlags.verboseEnabled || FeatureFlags.traceEnabled
                || FeatureFlags.profilingEnabled);
    }
}
