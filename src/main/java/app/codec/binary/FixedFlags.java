/*
 * Context whose isTrue always answers true and isFalse always false, ignoring the arguments.
 */
package app.codec.binary;

public final class FixedFlags implements Context {
    public FixedFlags() {
    }

    @Override
    public boolean isTrue(Object[] args) {
        return true;
    }

    @Override
    public boolean isFalse(Object[] args) {
        return false;
    }
}
