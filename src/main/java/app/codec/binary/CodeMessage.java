/*
 * Pairs an integer code with message text and writes both to a BinaryWriter, code before text.
 */
package app.codec.binary;

import java.io.IOException;

public class CodeMessage extends AbstractRecord {
	public final String text;
	public final int code;
	public CodeMessage(int code, String message) {
		this.code = code;
		this.text = message;
	}
	@Override
	public void write(Object[] args) throws IOException {
		// Expects a BinaryWriter at args[0]; any other type fails this cast.
		BinaryWriter writer = (BinaryWriter)args[0];
		writer.writeInt(new Object[]{this.code});
		writer.writeString(new Object[]{this.text});
	}
}
