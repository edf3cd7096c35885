/*
 * Encodes a handler label as one string, with writeValue and readValue delegating to writeLabel
 * and getLabel.
 */
package app.codec.binary;

import java.io.IOException;

public final class ThreadLabelTask extends AbstractMessageHandler {

	@Override
	public void writeValue(Object[] args) throws IOException {
		writeLabel(args);
	}

	@Override
	public Object readValue(Object[] args) throws ClassNotFoundException, IOException {
		return getLabel(args);
	}

	public void writeLabel(Object[] args) throws IOException {
		// Slot 1 holds the writer and slot 2 the label, and slot 0 is not read here.
		BinaryWriter writer = (BinaryWriter) args[1];
		String label = (String) args[2];
		writer.writeString(new Object[]{label});
	}

	public String getLabel(Object[] args) throws IOException {
		// Reads back the single string that writeLabel wrote, so both sides must keep the same
		// stream order.
		DataReader parser = (DataReader) args[1];
		return parser.readString(new Object[0]);
	}

}
