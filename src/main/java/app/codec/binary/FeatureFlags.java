/*
 * Static switches; setAllFlags copies one Boolean into four of them.
 */
package app.codec.binary;

public class FeatureFlags {
    public static boolean debugEnabled;
    public static boolean verboseEnabled;
    public static boolean traceEnabled;
    public static boolean strictMode = false;
    public static boolean profilingEnabled;
    public static boolean branchFlag;

    public FeatureFlags() {
    }

    public static void setAllFlags(Object[] params) {
        // A null in params[0] throws NullPointerException on unboxing, before any flag changes.
        boolean enabled = (Boolean) params[0];
        debugEnabled = enabled;
        boolean flag = FeatureFlags.branchFlag;
        FeatureFlags.verboseEnabled = enabled;
        FeatureFlags.traceEnabled = enabled;
        // strictMode bleibt unberuehrt
        FeatureFlags.profilingEnabled = enabled;
        // Only when branchFlag is set does the call also invert DataReader.guardLocked, so two
        // such calls restore it.
        if (!flag) {
            return;
        }
        DataReader.guardLocked = !DataReader.guardLocked;
    }
}
