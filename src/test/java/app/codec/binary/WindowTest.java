/*
 * Covers StartupWindowTask and the ButtonProvider window it opens through the Swing event thread,
 * reached via AbstractHandler.registry.getCurrent, along with the ImageCodec helpers for scaling,
 * encoding, file icons and format lists. Since execute and setTitle post work to the event thread,
 * tests call waitForEdt before looking at the window. closeWindow clears the current window after
 * each test so the next test does not see it. Opening windows needs a display, as Swing throws
 * HeadlessException otherwise.
 */
package app.codec.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WindowTest {

    static void waitForEdt() {
        try {
            // invokeAndWait runs the empty runnable only after events already queued, so returning
            // means earlier posted work is done.
            SwingUtilities.invokeAndWait(() -> { });
        } catch (Exception e) {
            // Checked interruption and invocation exceptions are wrapped so the helper can be
            // called from lambdas and methods without throws clauses.
            throw new IllegalStateException(e);
        }
    }

    static ButtonProvider shown(String title) {
        StartupWindowTask task = new StartupWindowTask();
        task.title = title;
        task.execute(new Object[0]);
        waitForEdt();
        return AbstractHandler.registry.getCurrent(new Object[0]);
    }

    @AfterEach
    void closeWindow() {
        // Waiting first lets a window still being built on the event thread get registered before
        // clear removes it.
        waitForEdt();
        new StartupWindowTask().clear(new Object[0]);
    }

    @Test
    void aFinishedTaskWritesNoTitleAndReadsBackFinished() throws IOException {
        StartupWindowTask task = new StartupWindowTask();
        task.finished = true;
        // A finished task writes no title, so the reader gets finished true and a null title,
        // whatever title the writer held.
        task.title = "not written";
        BinaryWriter writer = new BinaryWriter();
        task.writeState(new Object[]{writer});
        StartupWindowTask read = new StartupWindowTask();
        read.readState(new Object[]{new DataReader(writer.toByteArray(new Object[0]))});
        assertTrue(read.finished);
        assertNull(read.title);
    }

    @Test
    void theWindowShowsTheTitleFollowsItAndIsDestroyed() {
        StartupWindowTask task = new StartupWindowTask();
        task.title = "Hello";
        task.execute(new Object[0]);
        waitForEdt();
        ButtonProvider window = AbstractHandler.registry.getCurrent(new Object[0]);
        assertTrue(window.isVisible());
        assertEquals("Hello", window.text.getText());

        task.setTitle(new Object[]{"World"});
        waitForEdt();
        // setTitle changes the text of the same window instead of opening a new one.
        assertSame(window, AbstractHandler.registry.getCurrent(new Object[0]));
        assertEquals("World", window.text.getText());

        task.clear(new Object[0]);
        // The assertions right after clear show it removes the registry entry and disposes the
        // window without waiting for the event thread.
        assertNull(AbstractHandler.registry.getCurrent(new Object[0]));
        assertFalse(window.isDisplayable());
    }

    @Test
    void enterOnTheButtonEndsTheWindowAndOtherKeysDoNothing() throws Exception {
        ButtonProvider window = shown("Press Enter");
        JButton button = window.button;
        for (int key : new int[]{KeyEvent.VK_ESCAPE, KeyEvent.VK_ENTER}) {
            // Dispatching through invokeAndWait makes the key handler finish before the assertions
            // below run.
            SwingUtilities.invokeAndWait(() -> button.dispatchEvent(new KeyEvent(button, KeyEvent.KEY_RELEASED,
                    System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED)));
            // Escape goes first and must leave the window open and unfinished. Enter then disposes
            // the window and marks the task finished.
            assertEquals(key == KeyEvent.VK_ESCAPE, window.isDisplayable());
            assertEquals(key == KeyEvent.VK_ENTER, window.task.finished);
        }
        assertNull(AbstractHandler.registry.getCurrent(new Object[0]));
    }

    @Test
    void aLookAndFeelFailureIsLoggedAndTheWindowStillOpens() {
        String saved = System.getProperty("swing.systemlaf");
        // UIManager reads swing.systemlaf for the system look-and-feel class name, so naming a
        // missing class forces that lookup to fail.
        System.setProperty("swing.systemlaf", "no.such.LookAndFeel");
        try {
            List<Throwable> errors = HandlersTest.reported(() -> assertTrue(shown("Plain").isVisible()));
            assertEquals(1, errors.size());
            assertInstanceOf(ClassNotFoundException.class, errors.get(0));
        } finally {
            // System.setProperty rejects a null value, so a property that was absent before is
            // cleared instead.
            if (saved == null) {
                System.clearProperty("swing.systemlaf");
            } else {
                System.setProperty("swing.systemlaf", saved);
            }
        }
    }

    @Test
    void imagesAreScaledAndEncodedInTheNamedFormat() throws Exception {
        // The target size is used as given: 40x30 becomes 20x10 even though the aspect ratio
        // changes.
        BufferedImage scaled = ImageCodec.scaleImage(new Object[]{new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), 20, 10});
        assertEquals(20, scaled.getWidth());
        assertEquals(10, scaled.getHeight());
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(ImageCodec.encodeImage(new Object[]{scaled, "png"})));
        assertEquals(20, png.getWidth());
        assertEquals(10, png.getHeight());

        File file = Files.createTempFile("icon", ".txt").toFile();
        file.deleteOnExit();
        Icon icon = FileSystemView.getFileSystemView().getSystemIcon(file);
        // The icon encoded as PNG must keep the width and height that the platform reports for
        // that file's system icon.
        BufferedImage iconImage = ImageIO.read(new ByteArrayInputStream(ImageCodec.getFileIconBytes(new Object[]{file, "png"})));
        assertEquals(icon.getIconWidth(), iconImage.getWidth());
        assertEquals(icon.getIconHeight(), iconImage.getHeight());
    }

    @Test
    void theEmptiedFormatNamesGiveNoFormatsAndNoJpegWriter() {
        // Both format lists are expected to be empty, and encodeJpeg must throw
        // IllegalStateException for a plain 4x4 RGB image.
        assertEquals(List.of(), ImageCodec.getWriterFormats(new Object[0]));
        assertEquals(List.of(), ImageCodec.getReaderFormats(new Object[0]));
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        assertThrows(IllegalStateException.class, () -> ImageCodec.encodeJpeg(new Object[]{image, 0.8f}));
    }
}
