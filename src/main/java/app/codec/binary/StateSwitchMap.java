package app.codec.binary;

import java.util.HashMap;

/**
 * Named on/off switches.
 */
public class StateSwitchMap extends HashMap<String, Boolean> {
}
