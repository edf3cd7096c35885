/*
 * Holds one static int, flagValue, which starts out at zero.
 */
package app.codec.binary;

public class ImageFlags {
    public static int flagValue;
}
