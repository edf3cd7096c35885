package app.codec.binary;

/**
 * The context that every codec receives with its writer or reader; {@link #DEFAULT} is used when none is given.
 */
public interface Context {
    Context DEFAULT = new FixedFlags();

    boolean isTrue(Object[] args);

    boolean isFalse(Object[] args);

    // Whether decode error messages carry the bytes that were read.
    default boolean isVerbose(Object[] args) {
        return false;
    }
}
