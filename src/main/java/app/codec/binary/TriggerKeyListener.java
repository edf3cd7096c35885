/*
 * Clicks a button from the provider when the trigger key is released.
 */
package app.codec.binary;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class TriggerKeyListener extends KeyAdapter {

    // Its low 32 bits hold the key code that triggers the button.
    public static final long TRIGGER_KEY = 0x32d841e0804d19b8L ^ 0x401b0eb804d19b2L;

    public final ButtonProvider provider;

    public TriggerKeyListener(ButtonProvider provider) {
        super();
        this.provider = provider;
    }

    @Override
    public void keyReleased(KeyEvent event) {
        // Only the low 32 bits of TRIGGER_KEY are compared, and a new button is fetched on every
        // match.
        if (event.getKeyCode() == (int) TRIGGER_KEY) {
            ButtonProvider.createButton(new Object[] { provider }).doClick();
        }
    }
}
