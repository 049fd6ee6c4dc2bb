/*
 * Tests the text filter through the Ui harness: drags on the preview draw text boxes, and the
 * TextControl fields, buttons and keys edit, select, add and remove them. Before each test the
 * stored defaults under the Preferences node textFilterDefaults are cleared and a 400 by 200 white
 * image is opened with a 1000 by 1000 preview limit; after each test the node is cleared again, so
 * a default saved by one test cannot reach another. Drawn text is found by ink, which counts
 * non-white pixels, on a preview that textOnly renders without the selection frame. Typed values
 * reach the plugin either by postActionEvent or by typeIn, which sends a key release to the
 * control.
 */
package net.milenix.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.milenix.filterManager.FilterManager;
import net.milenix.filterManager.Ui;
import se.datadosen.milenix.Msg;

class TextFilterPluginTest {
    @TempDir
    File dir;

    private Ui ui;
    private TextFilterPlugin plugin;
    private TextControl control;

    private static BufferedImage white(int w, int h) {
        // An opaque RGB image filled white, so any pixel the filter draws shows up as non-white to
        // ink.
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bi.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return bi;
    }

    private void open(BufferedImage image, Dimension maxPreview) {
        ui = new Ui(image, maxPreview, new File(dir, "out.png")).choose(TextFilterPlugin.class);
        plugin = ui.filter();
        control = (TextControl) plugin.getControls();
    }

    @BeforeEach
    void open() throws Exception {
        Preferences.userNodeForPackage(TextBox.class).node("textFilterDefaults").clear();
        open(white(400, 200), new Dimension(1000, 1000));
    }

    @AfterEach
    void clearDefaults() throws Exception {
        Preferences.userNodeForPackage(TextBox.class).node("textFilterDefaults").clear();
    }

    /** The bounds x1, y1, x2, y2 of the pixels that are not white, and their count, in the part given. */
    private static int[] ink(BufferedImage bi, int fromX, int toX) {
        // Minimums start at MAX_VALUE and maximums at -1, so an area without ink returns those
        // with a count of 0; the apply test checks the count before comparing bounds.
        int[] b = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1, 0};
        for (int y = 0; y < bi.getHeight(); y++) {
            // fromX is included and toX is not; every row is scanned.
            for (int x = fromX; x < toX; x++) {
                // The mask drops the alpha byte, so only the colour decides.
                if ((bi.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    b[0] = Math.min(b[0], x);
                    b[1] = Math.min(b[1], y);
                    b[2] = Math.max(b[2], x);
                    b[3] = Math.max(b[3], y);
                    b[4]++;
                }
            }
        }
        return b;
    }

    private void typeIn(JTextField field, String text) {
        field.setText(text);
        // Setting the text before the release sends it down the keystroke path, which the percent
        // test shows clamps out-of-range values and writes the clamped value back into the field.
        control.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
    }

    /** The preview without the frame of the selected box: the pointer is away from it. */
    private BufferedImage textOnly() {
        // With the outline off, renderPreview redraws the shown image without the frame, so ink
        // counts glyphs only.
        plugin.setOutlineSelected(false);
        plugin.renderPreview();
        return ui.shown();
    }

    @Test
    void draggingDrawsABoxWithTheWelcomeTextAndTypingChangesIt() {
        // A three-point drag spans 20,20 to 300,120 and makes a new box.
        ui.drag(20, 20, 100, 60, 300, 120);
        assertEquals(Msg.get("filters.text.welcomeText"), plugin.getTextBox().getText());
        assertEquals(Msg.get("filters.text.welcomeText"), control.textArea.getText());
        int welcome = ink(textOnly(), 0, 400)[4];
        assertTrue(welcome > 0);

        control.textArea.setText("Hi");
        control.keyReleased(new KeyEvent(control.textArea, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_I, 'i'));
        assertEquals("Hi", plugin.getTextBox().getText());
        int hi = ink(textOnly(), 0, 400)[4];
        // The two letters must leave some ink, yet less than the welcome text.
        assertTrue(hi > 0 && hi < welcome);
    }

    @Test
    void eachStyleControlChangesThePreviewAndShadowFieldsFollowShadowAndWatermark() {
        ui.drag(20, 20, 300, 120);
        control.textArea.setText("Wide");
        control.keyReleased(new KeyEvent(control.textArea, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_E, 'e'));
        List<Runnable> changes = new ArrayList<>();
        // Each change is compared with the preview just before it, so the order matters: right,
        // centre and left alignment each differ from the one before, and the shadow fields are
        // typed only after shadow is switched on.
        changes.add(() -> control.fonts.setSelectedItem("Serif"));
        changes.add(() -> typeIn(control.textSizeField, "40"));
        changes.add(() -> control.bold.doClick());
        changes.add(() -> control.italic.doClick());
        changes.add(() -> control.textAlignRight.doClick());
        changes.add(() -> control.textAlignCenter.doClick());
        changes.add(() -> control.textAlignLeft.doClick());
        changes.add(() -> control.textColor.setColor(Color.RED));
        changes.add(() -> typeIn(control.transparency, "50"));
        changes.add(() -> control.shadow.doClick());
        changes.add(() -> typeIn(control.shadowAngle, "90"));
        changes.add(() -> typeIn(control.shadowDistance, "12"));
        changes.add(() -> typeIn(control.shadowStrength, "30"));
        changes.add(() -> control.shadowColor.setColor(Color.BLUE));
        changes.add(() -> control.watermark.doClick());
        for (int i = 0; i < changes.size(); i++) {
            // The copy keeps the pixels from before the change.
            BufferedImage before = FilterManager.cloneBufferedImage(ui.shown());
            changes.get(i).run();
            assertFalse(Images.same(before, ui.shown()), "change " + i);
        }

        // Watermark was switched on last, and with it the shadow angle field is disabled.
        assertFalse(control.shadowAngle.isEnabled());
        control.watermark.doClick();
        // Watermark off with shadow still on enables the shadow fields again.
        assertTrue(control.shadowAngle.isEnabled() && control.shadowColor.isEnabled());
        control.shadow.doClick();
        assertFalse(control.shadowAngle.isEnabled() || control.shadowDistance.isEnabled() || control.shadowStrength.isEnabled());
    }

    @Test
    void boxesAreAddedSelectedAndRemovedAndTheControlsShowTheSelectedOne() {
        ui.drag(20, 20, 180, 80);
        control.bold.doClick();
        TextBox first = plugin.getTextBox();
        ui.drag(220, 100, 380, 180);
        TextBox second = plugin.getTextBox();
        assertNotEquals(first, second);
        assertEquals(2, plugin.getObjectVector().size());
        // The new box becomes the selected one, and the controls show its own style, not the bold
        // of the first.
        assertFalse(control.bold.isSelected());
        assertNotEquals(first.getName(), second.getName());

        // Page down moves to the older box and brings back its bold; page up returns to the newer
        // one.
        ui.key(KeyEvent.VK_PAGE_DOWN);
        assertSame(first, plugin.getTextBox());
        assertTrue(control.bold.isSelected());
        ui.key(KeyEvent.VK_PAGE_UP);
        assertSame(second, plugin.getTextBox());

        // Insert adds a box and delete removes the selected one, taking the count from 2 to 3 and
        // back.
        ui.key(KeyEvent.VK_INSERT);
        assertEquals(3, plugin.getObjectVector().size());
        ui.key(KeyEvent.VK_DELETE);
        assertEquals(2, plugin.getObjectVector().size());
        plugin.selectObject(second.getName());
        control.removeButton.doClick();
        assertEquals(List.of(first), plugin.getObjectVector());
        // With only one box left, removeObject is expected to refuse it.
        assertFalse(plugin.removeObject(first.getName()));
    }

    @Test
    void afterApplyTheControlsGoOnEditingTheSelectedBox() throws Exception {
        ui.drag(20, 20, 180, 80);
        TextBox first = plugin.getTextBox();
        ui.drag(220, 100, 380, 180);
        // 100,50 lies inside the first box, 20 to 180 by 20 to 80, so the click selects it again
        // before apply.
        ui.click(100, 50, MouseEvent.BUTTON1);
        ui.fm.apply();
        control.textArea.setText("Hi");
        control.keyReleased(new KeyEvent(control.textArea, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_I, 'i'));
        assertEquals("Hi", first.getText());
    }

    @Test
    void removingByNameRemovesThatBox() {
        ui.drag(20, 20, 180, 80);
        ui.drag(220, 100, 380, 180);
        ui.drag(220, 10, 380, 60);
        List<ResizableObject> boxes = new ArrayList<>(plugin.getObjectVector());
        // The oldest box, last in the vector.
        assertTrue(plugin.removeObject(boxes.get(2).getName()));
        assertFalse(plugin.getObjectVector().contains(boxes.get(2)));
        assertEquals(2, plugin.getObjectVector().size());
    }

    @Test
    void setAsDefaultStylesNewBoxesAndAltWithItClearsTheStyle() {
        ui.drag(20, 20, 180, 80);
        control.italic.doClick();
        typeIn(control.textSizeField, "33");
        control.textColor.setColor(Color.GREEN);
        // Saves italic, size 33 and green as the defaults for new boxes.
        control.setAsDefaultButton.doClick();
        ui.drag(220, 100, 380, 180);
        TextBox styled = plugin.getTextBox();
        assertTrue(styled.isItalic());
        assertEquals(33, styled.getTextSize());
        assertEquals(Color.GREEN, styled.getTextColor());
        assertTrue(control.italic.isSelected());

        // The action is called directly so the event can carry ALT_MASK; after it the next box is
        // back to upright black text.
        control.setAsDefaultButton.getAction().actionPerformed(
                new ActionEvent(control.setAsDefaultButton, ActionEvent.ACTION_PERFORMED, "", ActionEvent.ALT_MASK));
        ui.drag(220, 10, 380, 60);
        assertFalse(plugin.getTextBox().isItalic());
        assertEquals(Color.BLACK, plugin.getTextBox().getTextColor());
    }

    @Test
    void applyDrawsEveryBoxAtTheSamePlaceAndShareAsThePreview() throws Exception {
        // A 1600 by 800 image under a 400 by 400 limit gives a 400 by 200 preview, so preview
        // coordinates times 4 are image coordinates.
        open(white(1600, 800), new Dimension(400, 400));
        ui.drag(20, 20, 180, 80);
        ui.drag(220, 100, 380, 180);
        BufferedImage preview = textOnly();
        ui.fm.apply();
        BufferedImage written = ImageIO.read(new File(dir, "out.png"));
        // The left half holds the box drawn at 20 to 180, the right half the one at 220 to 380; in
        // the output they map to 0 to 800 and 800 to 1600.
        for (int[] half : new int[][] {{0, 200}, {200, 400}}) {
            int[] small = ink(preview, half[0], half[1]);
            int[] large = ink(written, half[0] * 4, half[1] * 4);
            assertTrue(small[4] > 0);
            for (int k = 0; k < 4; k++) {
                // 12 px in the output is 3 preview pixels of slack per bound.
                assertEquals(small[k] * 4, large[k], 12, "bound " + k);
            }
        }
    }

    @Test
    void percentFieldsConvertTo255AndTheKeystrokePathClamps() {
        ui.drag(20, 20, 180, 80);
        TextBox box = plugin.getTextBox();
        control.transparency.setText("40");
        control.transparency.postActionEvent();
        // Transparency is stored as opacity out of 255: 40 percent gives 255 × 60 / 100 = 153.
        assertEquals(153, box.getTextStrength());
        typeIn(control.transparency, "33");
        // 33 gives 170.85, expected as 171, while shadow strength 50 below gives 127.5, expected
        // as 127.
        assertEquals(171, box.getTextStrength());
        typeIn(control.transparency, "150");
        // 150 is held to 100, full transparency, so opacity 0 and the field reads 100.
        assertEquals(0, box.getTextStrength());
        assertEquals("100", control.transparency.getText());

        control.shadow.doClick();
        control.shadowStrength.setText("50");
        control.shadowStrength.postActionEvent();
        assertEquals(127, box.getShadowStrength());
        typeIn(control.shadowStrength, "51");
        assertEquals(130, box.getShadowStrength());

        typeIn(control.textSizeField, "0");
        // A size of 0 is raised to 1 and written back.
        assertEquals(1, box.getTextSize());
        assertEquals("1", control.textSizeField.getText());
        typeIn(control.shadowAngle, "450");
        // 450 is expected as 90, one full turn less; a negative distance becomes 0.
        assertEquals(90, box.getShadowAngle());
        typeIn(control.shadowDistance, "-5");
        assertEquals(0, box.getShadowDistance());

        control.watermark.doClick();
        typeIn(control.transparency, "20");
        // With watermark on, transparency sets the watermark strength instead: 20 gives 255 × 80 /
        // 100 = 204.
        assertEquals(204, box.getWatermarkStrength());
        ui.drag(220, 100, 380, 180);
        ui.key(KeyEvent.VK_PAGE_DOWN);
        assertSame(box, plugin.getTextBox());
        // Reselecting the box fills the field again from its watermark value.
        assertEquals("20", control.transparency.getText());
    }
}
