package app.codec.binary;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;
import java.awt.BorderLayout;

/**
 * The window of a {@link StartupWindowTask}: its title as text and one button, which Enter also clicks, that ends
 * the window.
 */
public class ButtonProvider extends JFrame {
    public final StartupWindowTask task;
    public final JLabel text;
    public JButton button;

    public ButtonProvider(StartupWindowTask task) {
        this.task = task;
        this.text = new JLabel();
        this.text.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        JButton close = createButton(new Object[]{this});
        close.addKeyListener(new TriggerKeyListener(this));
        getContentPane().add(this.text, BorderLayout.CENTER);
        getContentPane().add(close, BorderLayout.SOUTH);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
    }

    public void setText(Object[] args) {
        this.text.setText((String) args[0]);
        pack();
    }

    // The window's button, made on first use: a click marks the task finished and runs it again, which disposes
    // the window.
    public static JButton createButton(Object[] args) {
        ButtonProvider provider = (ButtonProvider) args[0];
        if (provider.button == null) {
            provider.button = new JButton(UIManager.getString("OptionPane.okButtonText"));
            provider.button.addActionListener(event -> {
                provider.task.finished = true;
                AbstractHandler.registry.notifyChanged(new Object[]{provider.task});
            });
        }
        return provider.button;
    }
}
