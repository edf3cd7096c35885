/*
 * Holds one static switch, reentryFlag, which starts out false.
 */
package app.codec.binary;

public class ReentryFlags {
    public static boolean reentryFlag;
}
