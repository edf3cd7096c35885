package app.codec.binary;

import java.nio.ByteBuffer;

/**
 * The null marker that message handlers write in place of a null value, and the text of decode errors.
 */
public final class OpcodeFormatter {

    // Writes the null marker when the value in args[1] is null; true means that nothing more is to be written.
    public static boolean writeNullMarker(Object[] args) {
        BinaryWriter writer = (BinaryWriter) args[0];
        if (args[1] != null) {
            return false;
        }
        writer.writeNull(new Object[0]);
        return true;
    }

    // Reads the null marker if it comes next; true means that the value was null.
    public static boolean readNullMarker(Object[] args) {
        ByteBuffer buffer = ((DataReader) args[0]).buffer;
        if (!buffer.hasRemaining() || buffer.get(buffer.position()) != CodecTables.NULL) {
            return false;
        }
        buffer.get();
        return true;
    }

    // Describes where reading stopped; verbose adds the bytes themselves.
    public static String format(Object[] args) {
        byte[] bytes = (byte[]) args[0];
        int position = (Integer) args[1];
        boolean verbose = (Boolean) args[2];
        StringBuilder text = new StringBuilder(" at position " + position + " of " + bytes.length + " bytes");
        if (verbose) {
            text.append(':');
            for (byte b : bytes) {
                text.append(String.format(" %02x", b));
            }
        }
        return text.toString();
    }
}
