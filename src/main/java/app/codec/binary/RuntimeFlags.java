/*
 * Holds one static switch, branchFlag, which starts out false.
 */
package app.codec.binary;

public class RuntimeFlags {
    public static boolean branchFlag;
}
