/*
 * Tests the red-eye filter on a synthetic face: a skin-coloured rectangle with two red discs at
 * half height. Clicks add circles to the plugin's object vector, drags move or resize them, and
 * keys and the remove button insert, cycle and delete them. The advanced fields tune which pixels
 * count as red. Each test reads preview or written pixels and expects mended eye pixels to drop to
 * a red byte of 30 while skin stays unchanged. The last test uses RedEyeFilter directly on a
 * BufferedImage. open() must run first, since it sets ui, plugin and control.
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
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.milenix.filterManager.Ui;

class RedEyeFilterPluginTest {
    @TempDir
    File dir;

    /**
     * Reference colours compared exactly against preview and written pixels.
     */
    private static final int SKIN = new Color(200, 180, 160).getRGB();
    private static final int RED = new Color(200, 30, 30).getRGB();

    /** A skin-coloured face with two red eyes of the radius given, at a quarter and three quarters of the width. */
    private static BufferedImage face(int w, int h, int eyeRadius) {
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bi.createGraphics();
        g.setColor(new Color(SKIN));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(RED));
        // Each oval's box starts one radius above and left of the centre and is two radii wide, so
        // for 201 by 101 with radius 8 the discs are centred at (50,50) and (150,50).
        g.fillOval(w / 4 - eyeRadius, h / 2 - eyeRadius, 2 * eyeRadius, 2 * eyeRadius);
        g.fillOval(3 * w / 4 - eyeRadius, h / 2 - eyeRadius, 2 * eyeRadius, 2 * eyeRadius);
        g.dispose();
        return bi;
    }

    private Ui ui;
    private RedEyeFilterPlugin plugin;
    private RedEyeControl control;

    private void open(BufferedImage image, Dimension maxPreview) {
        ui = new Ui(image, maxPreview, new File(dir, "out.png")).choose(RedEyeFilterPlugin.class);
        plugin = ui.filter();
        control = (RedEyeControl) plugin.getControls();
    }

    private void open() {
        open(face(201, 101, 8), new Dimension(1000, 1000));
    }

    @Test
    void aClickOnARedEyeDarkensItsRedAndLeavesTheSkin() {
        open();
        // Before any click the left eye's centre is pure RED.
        assertEquals(RED, ui.shown().getRGB(50, 50));
        ui.click(50, 50, MouseEvent.BUTTON1);
        // Away from the circle, its handles go; its ring stays, 10 pixels from the centre.
        ui.move(190, 90);
        // The centre and points 4 pixels away lie inside the radius-8 eye and must be mended.
        // Points 13 pixels out are skin and stay SKIN, and the unclicked right eye stays RED.
        for (int[] p : new int[][] {{50, 50}, {46, 50}, {50, 54}}) {
            int rgb = ui.shown().getRGB(p[0], p[1]);
            assertEquals(30, (rgb >> 16) & 0xff, p[0] + "," + p[1]);
        }
        assertEquals(SKIN, ui.shown().getRGB(50, 63));
        assertEquals(SKIN, ui.shown().getRGB(63, 50));
        assertEquals(RED, ui.shown().getRGB(150, 50));
    }

    @Test
    void draggingTheCircleMovesItAndDraggingItsRimResizesIt() {
        open();
        ui.click(50, 50, MouseEvent.BUTTON1);
        RedEyeCircle circle = plugin.getRedEyeCircle();
        double radius = circle.getRadius();
        // Dragging from the centre moves the circle by (20,10), so its centre fraction times 200
        // and 100 lands at (70,60). Pressing 10 pixels right of that centre, on the ring, and
        // dragging 10 further gives a radius of 20 preview pixels, stored as a share of the width.
        ui.drag(50, 50, 60, 55, 70, 60);
        assertEquals(70, circle.getX1() * 200, 0.5);
        assertEquals(60, circle.getY1() * 100, 0.5);
        ui.drag(80, 60, 85, 60, 90, 60);
        assertEquals(20, circle.getRadius() * 200, 0.5);
        assertTrue(circle.getRadius() > radius);
    }

    @Test
    void clicksAwayInsertDeleteRemoveAndPageKeysWorkOnTheCircles() {
        open();
        // Remove is disabled until a circle exists; the second click adds a circle over the right
        // eye and mends it.
        assertFalse(control.removeButton.isEnabled());
        ui.click(50, 50, MouseEvent.BUTTON1);
        assertTrue(control.removeButton.isEnabled());
        ui.click(150, 50, MouseEvent.BUTTON1);
        assertEquals(2, plugin.getObjectVector().size());
        assertNotEquals(RED, ui.shown().getRGB(150, 50));

        // Insert adds an unplaced circle at index 0. Page down selects index 1, page up returns to
        // index 0, and page up again wraps round to the last index, 2.
        ui.key(KeyEvent.VK_INSERT);
        assertEquals(3, plugin.getObjectVector().size());
        ResizableObject newest = plugin.getObjectVector().get(0);
        assertTrue(newest.isInitial());
        ui.key(KeyEvent.VK_PAGE_DOWN);
        assertSame(plugin.getObjectVector().get(1), plugin.resizableObject);
        ui.key(KeyEvent.VK_PAGE_UP);
        assertSame(newest, plugin.resizableObject);
        ui.key(KeyEvent.VK_PAGE_UP);
        assertSame(plugin.getObjectVector().get(2), plugin.resizableObject);

        // Delete and Remove each drop the selected circle. On the last one, Remove keeps one
        // unplaced circle, disables itself, and the left eye shows RED again.
        ui.key(KeyEvent.VK_DELETE);
        assertEquals(2, plugin.getObjectVector().size());
        control.removeButton.doClick();
        assertEquals(1, plugin.getObjectVector().size());
        control.removeButton.doClick();
        assertEquals(1, plugin.getObjectVector().size());
        assertTrue(plugin.resizableObject.isInitial());
        assertFalse(control.removeButton.isEnabled());
        assertEquals(RED, ui.shown().getRGB(50, 50));
    }

    @Test
    void eachCircleHasANameOfItsOwnToBeSelectedBy() {
        open();
        ui.click(50, 50, MouseEvent.BUTTON1);
        ResizableObject first = plugin.resizableObject;
        ui.click(150, 50, MouseEvent.BUTTON1);
        // After the second circle is selected, its name must bring back the first one.
        plugin.selectObject(first.getName());
        assertSame(first, plugin.resizableObject);
    }

    @Test
    void advancedValuesRenderAgainOnEnterOrLeavingAndUnparsableOnesArePutBack() {
        open();
        assertFalse(control.advancedPanel.isVisible());
        control.showAdvanced.doClick();
        assertTrue(control.advancedPanel.isVisible());
        ui.click(50, 50, MouseEvent.BUTTON1);
        assertNotEquals(RED, ui.shown().getRGB(50, 50));

        // Red must be above 20 times green and blue: the eye stays red.
        control.value1.setText("20");
        // Enter on value1 and focus loss on value2 both apply their values. Red 200 is not above
        // 20 × 30 = 600, so the eye is no longer mended.
        control.value2.setText("19");
        control.value1.postActionEvent();
        control.focusLost(new java.awt.event.FocusEvent(control.value2, java.awt.event.FocusEvent.FOCUS_LOST));
        assertEquals(20, plugin.getValue1());
        assertEquals(RED, ui.shown().getRGB(50, 50));

        // An unparsable gap is put back to the previous value, shown as 4.0.
        control.maxGap.setText("wide");
        control.maxGap.postActionEvent();
        assertEquals("4.0", control.maxGap.getText());
    }

    @Test
    void maxGapIsAShareOfTheWidthWhereverTheEyeIs() {
        // An eye near the left edge: a red pupil, a skin ring 3 pixels wide, then a red ring.
        BufferedImage bi = face(201, 101, 0);
        // The discs are drawn from the largest down so that each overwrites the middle of the
        // last. This leaves a red pupil of radius 3, skin from 3 to 6, and red from 6 to 8, all
        // centred at (20,50).
        Graphics2D g = bi.createGraphics();
        for (int[] disc : new int[][] {{8, RED}, {6, SKIN}, {3, RED}}) {
            g.setColor(new Color(disc[1]));
            g.fillOval(20 - disc[0], 50 - disc[0], 2 * disc[0], 2 * disc[0]);
        }
        g.dispose();
        open(bi, new Dimension(1000, 1000));
        ui.click(20, 50, MouseEvent.BUTTON1);
        // Moving the mouse away hides the circle's handles so they cannot cover the pixel read
        // below.
        ui.move(190, 90);
        // 0.02 of the width is 4 pixels, enough to cross the skin ring.
        control.maxGap.setText("0.02");
        control.maxGap.postActionEvent();
        // x 27 lies 7 pixels from the centre, in the outer red ring, and turns to 30 only if
        // mending crosses the skin ring.
        assertEquals(30, (ui.shown().getRGB(27, 50) >> 16) & 0xff);
    }

    @Test
    void applyWritesTheMendedEyesAtFullSize() throws Exception {
        // The 800 by 400 face appears as a 200 by 100 preview, so clicks at (50,50) and (150,50)
        // land on eyes that sit at (200,200) and (600,200) at full size. Those centres and points
        // 20 pixels inside are checked; (200,240) is 40 below the centre, past radius 32, and
        // stays SKIN.
        open(face(800, 400, 32), new Dimension(200, 200));
        ui.click(50, 50, MouseEvent.BUTTON1);
        ui.click(150, 50, MouseEvent.BUTTON1);
        ui.fm.apply();
        BufferedImage written = ImageIO.read(new File(dir, "out.png"));
        assertEquals(800, written.getWidth());
        for (int x : new int[] {200, 180, 600, 620}) {
            assertEquals(30, (written.getRGB(x, 200) >> 16) & 0xff, "" + x);
        }
        assertEquals(SKIN, written.getRGB(200, 240));
    }

    @Test
    void redEyeFilterLeavesAnEyeThatSpillsPastItsCircle() {
        BufferedImage bi = face(201, 101, 8);
        // Image pixels are used directly here. A radius-5 circle inside the radius-8 eye leaves it
        // untouched, even at (48,50) within the circle, while radius 12 covers the whole eye and
        // mends it.
        RedEyeFilter filter = new RedEyeFilter();
        filter.setX(50);
        filter.setY(50);
        filter.setRadius(5);
        filter.filter(bi);
        assertEquals(RED, bi.getRGB(48, 50));
        filter.setRadius(12);
        filter.filter(bi);
        assertEquals(30, (bi.getRGB(48, 50) >> 16) & 0xff);
    }
}
