/*
 * Shows the title in a Swing window kept in the inherited registry, and disposes of that window
 * once the task is finished. execute either removes the window and calls complete, or schedules
 * event-thread work that creates the window on first use and sets its text. writeState and
 * readState move the title through the binary streams and skip it when finished is true. decodeInt
 * supplies the small ints passed to super and logError from the tables filled in the static block.
 */
package app.codec.binary;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class StartupWindowTask extends AbstractHandler {
    public static final String lookAndFeelErrorMessage;
    public static final Integer[] keyCache;
    /**
     * Filled from the packed string in the static block; decodeInt XORs one entry with the
     * caller's key.
     */
    public static final long[] keys;
    public String title;
    public boolean finished;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each character is XORed with a repeating seven-value key
        while (index < chars.length) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 124;
                    break;
                case 4:
                    key = 66;
                    break;
                case 5:
                    key = 122;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        lookAndFeelErrorMessage = new String(chars).intern();
        long mask = 3794803924907168614L;
        long[] decoded = new long[2];
        int slot = 0;
        String packed = "";
        int packedLength = "".length();
        int offset = 0;
        // every eight bytes form one big-endian long, XORed with the mask
        while (offset < packedLength) {
            int start = offset;
            offset += 8;
            byte[] bytes;
            try {
                // packedLength must be a multiple of eight or substring throws. An unsupported
                // charset is wrapped as ExceptionInInitializerError.
                bytes = packed.substring(start, offset).getBytes("");
            } catch (UnsupportedEncodingException e) {
                throw new ExceptionInInitializerError(e);
            }
            decoded[slot++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                    | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                    | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
        }
        keys = decoded;
        keyCache = new Integer[2];
    }

    @Override
    public void writeState(Object[] params) throws IOException {
        BinaryWriter stream = (BinaryWriter)params[0];
        if (this.finished) return;
        stream.writeString(new Object[] {this.title});
    }

    @Override
    public void clear(Object[] params) {
        try {
            // getCurrent is checked before dispose, so a second clear in a row does nothing.
            // setCurrent(null) lets the next execute build a fresh window.
            if (registry.getCurrent(new Object[0]) != null) {
                registry.getCurrent(new Object[0]).dispose();
                registry.setCurrent(new Object[] { null });
            }
            return;
        }
        catch (CodeException ex) {
            throw ex;
        }
    }

    @Override
    public void execute(Object[] params) {
        boolean flag = RuntimeFlags.branchFlag;
        // A finished task removes its window synchronously on the calling thread, then signals
        // completion through complete.
        if (!flag && this.finished) {
            if (registry.getCurrent(new Object[0]) != null) {
                registry.getCurrent(new Object[0]).dispose();
                registry.setCurrent(new Object[] { null });
            }
            super.complete(new Object[0]);
            return;
        }
        // The window work runs later on the event dispatch thread. The title is read when the
        // lambda runs, so a setTitle made before then is what appears.
        SwingUtilities.invokeLater(() -> {
            boolean lambdaFlag = RuntimeFlags.branchFlag;
            ButtonProvider window = registry.getCurrent(new Object[0]);
            if (!lambdaFlag) {
                if (window == null) {
                    try {
                        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                    }
                    catch (Exception exception) {
                        super.logError(new Object[] { StartupWindowTask.lookAndFeelErrorMessage, exception, decodeInt(7635, 1162539238288748039L) });
                    }
                    registry.setCurrent(new Object[] { new ButtonProvider(this) });
                    registry.getCurrent(new Object[0]).setVisible(true);
                }
                window = registry.getCurrent(new Object[0]);
            }
            window.setText(new Object[] { this.title });
        });
        if (!flag) {
            return;
        }
        DataReader.guardLocked = !DataReader.guardLocked;
    }

    public StartupWindowTask() {
        super(decodeInt(7134, 8473671288197015563L));
    }

    public static int decodeInt(int value, long key) {
        // The value and the low 15 bits of the key, XORed with 29652, must give 0 or 1. Any other
        // result throws ArrayIndexOutOfBoundsException. Each index is decoded once and then served
        // from keyCache.
        final int idx = (value ^ (int)(key & 32767L) ^ 29652);
        if (StartupWindowTask.keyCache[idx] == null) {
            StartupWindowTask.keyCache[idx] = (int)(StartupWindowTask.keys[idx] ^ key);
        }
        return StartupWindowTask.keyCache[idx];
    }

    @Override
    public void readState(Object[] params) throws IOException {
        DataReader stream = (DataReader)params[0];
        try {
            // The finished flag is read first; when it is true, the title keeps its old value and
            // nothing more is consumed.
            this.finished = stream.isFinished(new Object[0]);
            if (this.finished) return;
        }
        catch (IOException ex) {
            throw ex;
        }
        this.title = stream.readString(new Object[0]);
    }

    /**
     * Synchronized so concurrent setters store and notify one at a time. The registry is told only
     * after the field has changed.
     */
    public synchronized void setTitle(Object[] params) {
        this.title = (String)params[0];
        registry.notifyChanged(new Object[] { this });
    }
}
