/*
 * Counts the threads in the calling thread's group, keeps a snapshot of id, name and state, and
 * registers itself for each snapshot taken. writeState and readState use the same test to guard
 * the snapshot, so the reader consumes exactly what the writer emitted.
 */
package app.codec.binary;

import java.io.IOException;
import java.util.Set;

public class ThreadScanner extends AbstractHandler {

	public static final long baseId = 0xcc47810f48007886L ^ 0x1199d10f480078bbL;

	public int threadCount;
	public ThreadSnapshot currentSnapshot;

	@Override
	public void writeState(Object[] args) throws IOException {
		BinaryWriter writer = (BinaryWriter) args[0];
		writer.writeInt(new Object[]{this.threadCount});

		// The snapshot is written only when mode is non-zero or threads were counted.
		if (mode != 0 || this.threadCount > 0) {
			this.currentSnapshot.writeTo(new Object[]{writer});
		}
	}

	@Override
	public void readState(Object[] args) throws IOException {
		DataReader parser = (DataReader) args[0];
		this.threadCount = parser.readInt(new Object[0]);
		if (mode != 0 || this.threadCount > 0) {
			this.currentSnapshot = new ThreadSnapshot(parser.readLong(new Object[0]), parser.readString(new Object[0]),
					parser.readString(new Object[0]));
		}
	}

	public ThreadScanner() {
		// The cast keeps only the low 32 bits of the long id.
		super((int) baseId);
	}

	@Override
	public void execute(Object[] args) {
		Set<Thread> threads = Thread.getAllStackTraces().keySet();

		// Removes threads outside the caller's group before threadCount is set.
		threads.removeIf(thread -> thread.getThreadGroup() != Thread.currentThread().getThreadGroup());

		final int toggle = mode;

		this.threadCount = threads.size();
		
		for (Thread thread : threads) {
			this.currentSnapshot = new ThreadSnapshot(thread.getId(), thread.getName(), thread.getState().name());

			registry.register(new Object[]{this});

			// A non-zero mode returns after the first thread and skips finish. Zero mode visits
			// every thread, so currentSnapshot ends as the last one.
			if (toggle != 0) {
				return;
			} else {
				if (toggle == 0) {
					continue;
				}
			}

			DataReader.found = !DataReader.found;

			break;
		}

		// Reached in zero mode, or when no thread remains after filtering.
		super.finish(new Object[0]);
	}

}
