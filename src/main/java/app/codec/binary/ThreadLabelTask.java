package app.codec.binary;

import java.io.IOException;

/**
 * Labels are written with writeString and read back with readString, so both directions must
 * change together.
 */
public final class ThreadLabelTask extends AbstractMessageHandler<String> {

	@Override
	public void writeValue(Context ctx, BinaryWriter writer, String label) throws IOException {
		writeLabel(ctx, writer, label);
	}

	@Override
	public Object decodeValue(Context ctx, ParserFlags parser) throws ClassNotFoundException, IOException {
		return getLabel(ctx, parser);
	}

	public void writeLabel(Context ctx, BinaryWriter writer, String label) throws IOException {
		writer.writeString(label);
	}

	public String getLabel(Context ctx, ParserFlags parser) throws IOException {
		return parser.readString();
	}

}
