package app.codec.binary;

import javax.swing.filechooser.FileSystemView;

/**
 * The task that {@link StringTableHandler} runs, registered in {@link #current}, and the file system view that
 * {@link ImageCodec} takes its icons from.
 */
public abstract class CodecRegistry {
    public static volatile CodecRegistry current;

    public static CodecRegistry lookup(Object[] args) {
        return current;
    }

    public static FileSystemView getFileSystemView(Object[] args) {
        return FileSystemView.getFileSystemView();
    }

    public abstract void run(Object[] args) throws Exception;
}
