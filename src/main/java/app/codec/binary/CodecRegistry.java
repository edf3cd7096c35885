package app.codec.binary;

/**
 * The task that {@link StringTableHandler} runs, registered in {@link #current}.
 */
public abstract class CodecRegistry {
    public static volatile CodecRegistry current;

    public static CodecRegistry lookup(Object[] args) {
        return current;
    }

    public abstract void run(Object[] args) throws Exception;
}
