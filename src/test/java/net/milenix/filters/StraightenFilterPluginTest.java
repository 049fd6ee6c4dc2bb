/*
 * Drives the straighten filter through the Ui test harness and checks both the live preview and
 * the file that apply writes. Each test except the last calls open, which builds a Ui on a sample
 * image, picks the filter, takes its StraightenControl, clicks the grid box once and sets the fill
 * colour to magenta, leaving ui, plugin and control shared by that test. Controls are changed
 * through Swing calls, keys and mouse events, and results are read back from the plugin getters,
 * the control widgets and the image the Ui shows. The last test skips the Ui and calls the plugin
 * directly.
 */
package net.milenix.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.milenix.filterManager.Ui;

class StraightenFilterPluginTest {
    @TempDir
    File dir;

    /**
     * The same colour open sets as the fill, so a pixel equal to FILL marks an area the filter
     * painted in, not a part of the sample.
     */
    private static final int FILL = Color.MAGENTA.getRGB();

    private Ui ui;
    private StraightenFilterPlugin plugin;
    private StraightenControl control;

    private void open(int w, int h) {
        ui = new Ui(Images.sample(w, h), new File(dir, "out.png")).choose(StraightenFilterPlugin.class);
        plugin = ui.filter();
        control = (StraightenControl) plugin.getControls();
        // This one click sets the grid state each test starts from; the grid test takes the
        // preview right after open as its plain reference.
        control.showGrid.doClick();
        control.color.setColor(Color.MAGENTA);
    }

    private static Dimension size(BufferedImage bi) {
        return new Dimension(bi.getWidth(), bi.getHeight());
    }

    @Test
    void spinnerAndSliderTurnThePreviewFollowingEachOtherAndApplyWritesIt() throws Exception {
        open(400, 300);
        control.angleSpinner.setValue(10.0);
        assertEquals(10, control.angleSlider.getValue());
        // 328 by 246 is 0.82 of 400 by 300 in both directions, so the cropped preview keeps the
        // 4:3 shape.
        assertEquals(new Dimension(328, 246), size(ui.shown()));
        control.angleSlider.setValue(-5);
        assertEquals(-5.0, (Double) control.angleSpinner.getValue());
        assertEquals(-5.0, plugin.getAngle_out());

        control.angleSpinner.setValue(10.0);
        ui.fm.apply();
        assertEquals(new Dimension(328, 246), size(ImageIO.read(new File(dir, "out.png"))));
    }

    @Test
    void resizeOptionsCropKeepSizeAndEnlarge() {
        open(400, 300);
        control.angleSpinner.setValue(10.0);
        BufferedImage cropped = ui.shown();
        // These are the first and last columns and rows of the 328 by 246 crop, so none of its
        // corners may show fill.
        for (int[] corner : new int[][] {{0, 0}, {327, 0}, {0, 245}, {327, 245}}) {
            assertNotEquals(FILL, cropped.getRGB(corner[0], corner[1]));
        }
        control.resizeOptions[StraightenFilterPlugin.RESIZE_KEEP_SIZE].doClick();
        assertEquals(new Dimension(400, 300), size(ui.shown()));
        // Keeping the size leaves the corners that the turned image no longer covers, and those
        // get the fill.
        assertEquals(FILL, ui.shown().getRGB(0, 0));
        control.resizeOptions[StraightenFilterPlugin.RESIZE_ENLARGE].doClick();
        // 300 sin 10 + 400 cos 10 by 300 cos 10 + 400 sin 10.
        assertEquals(new Dimension(446, 364), size(ui.shown()));
        // The sums come to 446.02 and 364.90 and are expected as 446 and 364; 0,0 lies outside the
        // turned image, while 223,182 is the centre and holds image.
        assertEquals(FILL, ui.shown().getRGB(0, 0));
        assertNotEquals(FILL, ui.shown().getRGB(223, 182));
    }

    @Test
    void arrowKeysTurnByADegreeAndNumberKeysChooseTheResizeOption() {
        open(400, 300);
        // Right twice and left once net one step, so the expected 1.0 shows that each arrow turns
        // by one degree.
        ui.key(KeyEvent.VK_RIGHT);
        ui.key(KeyEvent.VK_RIGHT);
        ui.key(KeyEvent.VK_LEFT);
        assertEquals(1.0, plugin.getAngle_out());
        assertEquals(1.0, (Double) control.angleSpinner.getValue());
        ui.key(KeyEvent.VK_1);
        assertTrue(control.resizeOptions[StraightenFilterPlugin.RESIZE_KEEP_SIZE].isSelected());
        assertEquals(new Dimension(400, 300), size(ui.shown()));
        ui.key(KeyEvent.VK_3);
        assertTrue(control.resizeOptions[StraightenFilterPlugin.RESIZE_ENLARGE].isSelected());
        ui.key(KeyEvent.VK_2);
        assertTrue(control.resizeOptions[StraightenFilterPlugin.RESIZE_CROPPING].isSelected());
        assertEquals(StraightenFilterPlugin.RESIZE_CROPPING, plugin.getResizeOption());
    }

    @Test
    void draggingAroundTheCentreTurnsByTheDraggedAngleWithAHandCursor() {
        open(400, 300);
        // 300,150 lies inside the 400 px wide preview, while the exit below is at 500, past its
        // width.
        ui.mouse(MouseEvent.MOUSE_ENTERED, 300, 150, MouseEvent.NOBUTTON, 0);
        assertEquals(Cursor.HAND_CURSOR, ui.fm.getCursor().getType());
        // The preview centre is 200,150; the drag starts 100 px right of it and ends 100 px right
        // and 100 px down, a quarter of a right angle, so 45 within one degree, and abs accepts
        // either turning direction.
        ui.drag(300, 150, 300, 200, 300, 250);
        assertEquals(45.0, Math.abs(plugin.getAngle_out()), 1.0);
        assertEquals(plugin.getAngle_out(), (Double) control.angleSpinner.getValue());
        ui.mouse(MouseEvent.MOUSE_EXITED, 500, 150, MouseEvent.NOBUTTON, 0);
        assertEquals(Cursor.DEFAULT_CURSOR, ui.fm.getCursor().getType());

        // A click that does not move keeps the angle, also where rounding puts the cosine past 1.
        double angle = plugin.getAngle_out();
        // Press and release at one point, 1 px right of and 5 px below the centre, make a drag of
        // zero length.
        ui.click(ui.shown().getWidth() / 2 + 1, ui.shown().getHeight() / 2 + 5, MouseEvent.BUTTON1);
        assertEquals(angle, plugin.getAngle_out());
    }

    @Test
    void gridShowsOnThePreviewOnlyAndNeverInTheOutput() throws Exception {
        open(400, 300);
        int plain = ui.shown().getRGB(10, 0);
        // The second click toggles the grid again, which must change a pixel in the top row.
        control.showGrid.doClick();
        assertNotEquals(plain, ui.shown().getRGB(10, 0));
        BufferedImage result = ui.fm.apply();
        // The applied image matches the plain preview at the same pixel.
        assertEquals(plain, result.getRGB(10, 0));
        control.showGrid.doClick();
        assertEquals(plain, ui.shown().getRGB(10, 0));
    }

    @Test
    void fillColourFillsTheCornersAndRandomPicksANewAngleWithinTheAngle() {
        open(400, 300);
        // Keep size first, so the corner 0,0 is uncovered after turning and shows whatever fill
        // colour is set.
        control.resizeOptions[StraightenFilterPlugin.RESIZE_KEEP_SIZE].doClick();
        control.angleSpinner.setValue(10.0);
        control.color.setColor(Color.CYAN);
        assertEquals(Color.CYAN.getRGB(), ui.shown().getRGB(0, 0));

        control.random.doClick();
        double angle = plugin.getAngle();
        // The random angle must stay within the magnitude of the current 10 degrees and must not
        // be 10 itself; the message shows the value on failure.
        assertTrue(Math.abs(angle) <= 10 && angle != 10.0, "" + angle);
        assertEquals(angle, (Double) control.angleSpinner.getValue());
        // The spinner must match exactly, the output angle within 1e-9.
        assertEquals(angle, plugin.getAngle_out(), 1e-9);
    }

    @Test
    void modifiedSizeIsTheRenderedSizeForEveryOptionLandscapeAndPortrait() {
        for (int[] wh : new int[][] {{400, 300}, {300, 400}}) {
            BufferedImage bi = Images.sample(wh[0], wh[1]);
            StraightenFilterPlugin plugin = new StraightenFilterPlugin();
            plugin.setAngle_out(10);
            for (int option = 0; option < 3; option++) {
                plugin.setResizeOption(option);
                // For options 0, 1 and 2 in both orientations, the size getModifiedSize predicts,
                // with empty options, must equal the size renderImage actually returns.
                assertEquals(size(plugin.renderImage(bi)), plugin.getModifiedSize(size(bi), Map.of()), wh[0] + " " + option);
            }
        }
    }
}
