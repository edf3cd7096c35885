package app.codec.binary;

import java.io.IOException;

/**
 * Writes and reads one handler record: start index, end index, timestamp, label, then a count
 * block only when the label is null.
 */
public final class ThreadSampleTask extends AbstractCodec<AbstractHandler> {

	@Override
	public void sample(Context ctx, BinaryWriter writer, AbstractHandler handler) throws IOException {
		recordSample(ctx, writer, handler);
	}

	@Override
	public AbstractHandler lookup(Context ctx, ParserFlags parser, int version) throws ClassNotFoundException, IOException {
		return lookupRecord(ctx, parser, version);
	}

	/**
	 * The handler's own timestamp is overwritten with the current time before writing, so the
	 * written and stored values match.
	 */
	public void recordSample(Context _ctx, BinaryWriter writer, AbstractHandler handler) throws IOException {
		final long now = System.currentTimeMillis();

		AbstractHandler.setTimestamp(handler, now);

		writer.writeInt(handler.startIndex).writeInt(handler.endIndex).writeLong(AbstractHandler.getTimestamp(handler))
				.writeString(handler.label);

		if (handler.label == null) {
			handler.flushCount(writer);
		}
	}

	/**
	 * Fields are read in the same order recordSample writes them; changing either side breaks the
	 * other.
	 */
	public AbstractHandler lookupRecord(Context ctx, ParserFlags parser, int version) throws IOException {
		final int start = parser.readInt();
		final int end;
		final long timestamp;
		final boolean toggle;

		{
			toggle = RecordFactory.toggle;

			end = parser.readInt();

			timestamp = parser.readLong();
		}

		final String label = parser.readLabel();

		AbstractHandler sample;

		// A non-zero id reuses the registered record and registers a new one on first use
		{
			// With the toggle set, the registry is bypassed and the record is built from end
			// rather than start.
			if (!toggle) {
				if (end != 0) {
					sample = AbstractHandler.registry.entries.get(end);

					if (sample == null) {
						sample = RecordFactory.create(start);

						AbstractHandler.registry.entries.put(end, sample);
					}
				} else {
					sample = RecordFactory.create(start);
				}
			} else {
				sample = RecordFactory.create(end);
			}
		}

		sample.endIndex = end;

		AbstractHandler.setTimestamp(sample, timestamp);

		sample.label = label;

		{
			// A null label means the writer flushed a count block, so reset must consume it here.
			if (toggle) {
				sample.reset(parser);
			} else {
				if (sample.label != null) {
					sample.clear();
				} else {
					sample.reset(parser);
				}
			}
		}

		// Flips the toggle for the next lookup, not this one.
		if (ParserFlags.found) {
			RecordFactory.toggle = !toggle;
		}

		return sample;
	}

}
