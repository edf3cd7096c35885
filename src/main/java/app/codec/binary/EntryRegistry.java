package app.codec.binary;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The handlers registered under their end index, and the window that is shown now.
 */
public class EntryRegistry {
    public final Map<Integer, AbstractHandler> entries = new ConcurrentHashMap<>();
    public volatile ButtonProvider current;

    public static void register(Object[] args) {
        AbstractHandler handler = (AbstractHandler) args[0];
        AbstractHandler.registry.entries.put(handler.endIndex, handler);
    }

    public ButtonProvider getCurrent(Object[] args) {
        return this.current;
    }

    public void setCurrent(Object[] args) {
        this.current = (ButtonProvider) args[0];
    }

    // A handler whose state changed runs again.
    public void notifyChanged(Object[] args) {
        ((AbstractHandler) args[0]).execute(new Object[0]);
    }
}
