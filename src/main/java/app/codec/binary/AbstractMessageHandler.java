/*
 * Writes and reads a single value behind a null marker and leaves the value's own encoding to
 * subclasses. handleRequest first calls OpcodeFormatter.writeNullMarker. When that returns true
 * and branchFlag is clear, nothing more is written. Otherwise writeValue runs and the number of
 * bytes it wrote is checked afterwards. readResult mirrors this: readNullMarker returning true
 * yields null, and false delegates to readValue.
 */
package app.codec.binary;

import java.io.IOException;

public abstract class AbstractMessageHandler extends CodecFactory {
    public static final String errorMessage;
    public static int statusCode;
    /**
     * Set in the static block from the XOR of two long literals. handleRequest compares its int
     * truncation with the count that writeValue produced.
     */
    public static final long rejectedSize;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each character is XORed with a repeating seven-value key
        while (index < chars.length) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 8;
                    break;
                case 4:
                    key = 105;
                    break;
                case 5:
                    key = 121;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        errorMessage = new String(chars).intern();
        rejectedSize = 0x39d5032a5e1944d4L ^ 0x14427d825e1944d4L;
    }

    @Override
    public final void handleRequest(Object[] params) throws IOException {
        Context context = (Context) params[0];
        BinaryWriter writer = (BinaryWriter) params[1];
        Object value = params[2];
        boolean flag = CodecFactory.branchFlag;
        boolean skip = OpcodeFormatter.writeNullMarker(new Object[] { writer, value });
        BinaryWriter measured;
        if (flag) {
            measured = skip ? writer : null;
        } else {
            if (skip) {
                return;
            }
            measured = writer instanceof BinaryWriter ? writer : null;
        }
        // The writer position is recorded before writeValue so countSince can measure exactly what
        // writeValue added. The mark stays 0 when there is no writer to measure.
        int mark = (!flag && measured == null) ? 0 : measured.getPosition(new Object[0]);
        this.writeValue(new Object[] { context, writer, value });
        if (!flag && measured == null) {
            return;
        }
        // A count equal to the truncated rejectedSize is refused with IllegalStateException, but
        // only after those bytes have already reached the writer.
        if (measured.countSince(new Object[] { mark }) == (int) AbstractMessageHandler.rejectedSize) {
            throw new IllegalStateException(AbstractMessageHandler.errorMessage);
        }
    }

    @Override
    public final Object readResult(Object[] params) throws IOException, ClassNotFoundException {
        Context context = (Context) params[0];
        DataReader reader = (DataReader) params[1];
        try {
            if (!OpcodeFormatter.readNullMarker(new Object[] { reader })) {
                return this.readValue(new Object[] { context, reader });
            }
            return null;
        }
        catch (IOException ex) {
            // The IOException is rethrown unchanged, so callers see the reader's own failure.
            throw ex;
        }
    }

    public abstract void writeValue(Object[] args) throws IOException;

    public abstract Object readValue(Object[] args) throws IOException, ClassNotFoundException;
}
