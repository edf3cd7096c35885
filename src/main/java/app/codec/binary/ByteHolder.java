/*
 * Wraps a byte array in a public final field returned by getBytes.
 */
package app.codec.binary;

public class ByteHolder {

	public final byte[] bytes;

	public ByteHolder(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}

}
