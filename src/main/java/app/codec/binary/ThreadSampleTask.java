package app.codec.binary;

import java.io.IOException;

/**
 * Writes and reads one handler record: start index, end index, timestamp, label, then a state
 * block only when the label is null.
 */
public final class ThreadSampleTask extends AbstractCodec {

	@Override
	public void write(Object[] args) throws IOException {
		recordSample(args);
	}

	@Override
	public Object read(Object[] args) throws ClassNotFoundException, IOException {
		return lookupRecord(args);
	}

	/**
	 * The handler's own timestamp is overwritten with the current time before writing, so the
	 * written and stored values match.
	 */
	public void recordSample(Object[] args) throws IOException {
		BinaryWriter writer = (BinaryWriter) args[1];
		AbstractHandler handler = (AbstractHandler) args[2];
		final long now = System.currentTimeMillis();

		AbstractHandler.setTimestamp(new Object[]{handler, now});

		writer.writeInt(new Object[]{handler.startIndex}).writeInt(new Object[]{handler.endIndex})
				.writeLong(new Object[]{AbstractHandler.getTimestamp(new Object[]{handler})}).writeString(new Object[]{handler.label});

		if (handler.label == null) {
			handler.writeState(new Object[]{writer});
		}
	}

	/**
	 * Fields are read in the same order recordSample writes them; changing either side breaks the
	 * other.
	 */
	public AbstractHandler lookupRecord(Object[] args) throws IOException {
		DataReader parser = (DataReader) args[1];
		final int start = parser.readInt(new Object[0]);
		final int end;
		final long timestamp;
		final boolean toggle;

		{
			toggle = RecordFactory.toggle;

			end = parser.readInt(new Object[0]);

			timestamp = parser.readLong(new Object[0]);
		}

		final String label = parser.readString(new Object[0]);

		AbstractHandler sample;

		// A non-zero id reuses the registered record and registers a new one on first use
		{
			// With the toggle set, the registry is bypassed and the record is built from end
			// rather than start.
			if (!toggle) {
				if (end != 0) {
					sample = AbstractHandler.registry.entries.get(end);

					if (sample == null) {
						sample = RecordFactory.create(new Object[]{start});

						AbstractHandler.registry.entries.put(end, sample);
					}
				} else {
					sample = RecordFactory.create(new Object[]{start});
				}
			} else {
				sample = RecordFactory.create(new Object[]{end});
			}
		}

		sample.endIndex = end;

		AbstractHandler.setTimestamp(new Object[]{sample, timestamp});

		sample.label = label;

		{
			// A null label means the writer wrote a state block, so readState must consume it here.
			if (toggle && sample.label == null) {
				sample.readState(new Object[]{parser});
			} else {
				if (sample.label != null) {
					sample.clear(new Object[0]);
				} else {
					sample.readState(new Object[]{parser});
				}
			}
		}

		// Flips the toggle for the next lookup, not this one.
		if (DataReader.found) {
			RecordFactory.toggle = !toggle;
		}

		return sample;
	}

}
