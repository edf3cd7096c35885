/*
 * Holds one static switch, halt, which starts out false.
 */
package app.codec.binary;

public class CodecFlags {
    public static boolean halt;
}
