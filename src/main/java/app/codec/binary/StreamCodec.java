/*
 * Bridges Serializer to a byte stream: encode serializes args[2] and writes the bytes, and decode
 * reads bytes back and deserializes them, so each call pair must use matching readers and writers.
 */
package app.codec.binary;

import java.io.IOException;

public final class StreamCodec extends CodecFactory {

	@Override
	public Object decode(Object[] args) throws ClassNotFoundException, IOException {
		// args[0] must be a Context and args[1] DataReader; otherwise these casts throw.
		Context context = (Context) args[0];
		DataReader reader = (DataReader) args[1];

		return Serializer.deserialize(new Object[]{reader.readBytes(new Object[0])});
	}

	@Override
	public void encode(Object[] args) throws IOException {
		// As in decode, args[0] must be a Context and args[1] a BinaryWriter, or these casts
		// throw.
		Context context = (Context) args[0];
		BinaryWriter writer = (BinaryWriter) args[1];
		Object object = args[2];
		writer.writeBytes(new Object[]{Serializer.serialize(new Object[]{object})});
	}
}
