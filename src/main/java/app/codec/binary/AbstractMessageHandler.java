package app.codec.binary;

import java.io.IOException;

public abstract class AbstractMessageHandler extends CodecFactory {
    public static final String errorMessage;
    public static int statusCode;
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
        BinaryWriter ctxDst = (BinaryWriter) params[1];
        Object src = params[2];
        boolean flag = CodecFactory.branchFlag;
        boolean skip = OpcodeFormatter.writeNullMarker(new Object[] { ctxDst, src });
        BinaryWriter ctx;
        if (flag) {
            ctx = skip ? ctxDst : null;
        } else {
            if (skip) {
                return;
            }
            ctx = ctxDst instanceof BinaryWriter ? ctxDst : null;
        }
        int mark = (!flag && ctx == null) ? 0 : ctx.getPosition(new Object[0]);
        this.writeValue(new Object[] { context, ctxDst, src });
        if (!flag && ctx == null) {
            return;
        }
        if (ctx.countSince(new Object[] { mark }) == (int) AbstractMessageHandler.rejectedSize) {
            throw new IllegalStateException(AbstractMessageHandler.errorMessage);
        }
    }

    @Override
    public final Object readResult(Object[] params) throws IOException, ClassNotFoundException {
        Context result = (Context) params[0];
        DataReader srcCtx = (DataReader) params[1];
        try {
            if (!OpcodeFormatter.readNullMarker(new Object[] { srcCtx })) {
                return this.readValue(new Object[] { result, srcCtx });
            }
            return null;
        }
        catch (IOException ex) {
            throw ex;
        }
    }

    public abstract void writeValue(Object[] p0) throws IOException;

    public abstract Object readValue(Object[] p0) throws IOException, ClassNotFoundException;
}
