/*
 * Two public fields; the map constructor only calls the no-argument one.
 */
package app.codec.binary;

public class ConfigEntry {
    public ConfigEntry() {
    }

    public ConfigEntry(final StateSwitchMap map) {
        this();
    }

    public int idRet_;

    public String seedRet_;
}
