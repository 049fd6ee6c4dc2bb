/*
 * Tests the region pixelate filter, which pixelates grid cells marked by left-button drags or
 * clicks and clears them with right clicks. It checks the preview and the image Apply writes at
 * full size. filled() decides whether a cell is one colour from a few sample pixels. getPoints and
 * setPoints must round-trip the marked cells, and the first JButton in the control clears every
 * cell, leaving "]".
 */
package net.milenix.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.milenix.filterManager.Ui;

class RegionPixelateFilterPluginTest {
    @TempDir
    File dir;

    /** True when the cell of the side given, at the top left corner given, is one colour. */
    private static boolean filled(BufferedImage bi, int x, int y, int side) {
        // Compares the top left pixel with three others (bottom right, top right, and the one
        // below) rather than every pixel. The sample pattern differs from pixel to pixel, so an
        // untouched cell fails.
        int rgb = bi.getRGB(x, y);
        return rgb == bi.getRGB(x + side - 1, y + side - 1) && rgb == bi.getRGB(x + side - 1, y) && rgb == bi.getRGB(x, y + 1);
    }

    @Test
    void dragPixelatesRightClickClearsSliderResizesAndClearRemovesAll() {
        BufferedImage image = Images.sample(200, 100);
        Ui ui = new Ui(image, new File(dir, "out.png")).choose(RegionPixelateFilterPlugin.class);
        RegionPixelateFilterPlugin plugin = ui.filter();
        RegionPixelateControl control = (RegionPixelateControl) plugin.getControls();
        // Pixel size 20 on a 200 pixel wide preview: cells of 4 pixels, two model units each.
        control.pixelSizeSlider.setValue(20);
        assertFalse(filled(ui.shown(), 12, 0, 4));

        // Dragging along row 2 from 13 to 50 must fill every 4-pixel cell it passes, from 12 up to
        // 48. It must leave the next cell at 52 and the row of cells below untouched.
        ui.drag(13, 2, 14, 2, 50, 2);
        assertTrue(filled(ui.shown(), 12, 0, 4));
        assertTrue(filled(ui.shown(), 28, 0, 4));
        assertTrue(filled(ui.shown(), 48, 0, 4));
        assertFalse(filled(ui.shown(), 52, 0, 4));
        assertFalse(filled(ui.shown(), 12, 4, 4));

        // A right click at x 30 clears only cell 28 to 31, and its neighbour at 24 stays filled.
        ui.click(30, 2, MouseEvent.BUTTON3);
        assertFalse(filled(ui.shown(), 28, 0, 4));
        assertTrue(filled(ui.shown(), 24, 0, 4));

        // Pixel size 40: cells of 8 pixels.
        control.pixelSizeSlider.setValue(40);
        // The test expects the 8-pixel cell at 8 to be filled and the one at 56 not.
        assertTrue(filled(ui.shown(), 8, 0, 8));
        assertFalse(filled(ui.shown(), 56, 0, 8));

        String points = plugin.getPoints();
        plugin.setPoints(points);
        assertEquals(points, plugin.getPoints());

        // The first JButton found depth first is the one that clears all cells; with none left the
        // points string is "]".
        Images.child(control, JButton.class).doClick();
        assertEquals("]", plugin.getPoints());
        assertTrue(Images.same(image, ui.shown()));
    }

    @Test
    void aRightClickClearsTheWholeCellWhenTheWidthIsNoMultipleOfTheCells() {
        BufferedImage image = Images.sample(600, 300);
        Ui ui = new Ui(image, new File(dir, "out.png")).choose(RegionPixelateFilterPlugin.class);
        // The default pixel size gives 33 cells across, 18 or 19 pixels wide.
        for (int cell = 0; cell < 33; cell++) {
            // The start of each cell is cell × 600 / 33 in integers: cell 1 starts at 18, and cell
            // 2 at 36. Each round marks the whole row again and right-clicks 9 pixels into the
            // cell. It then checks only x offsets 2 to 15, which lie inside the cell whether it is
            // 18 or 19 pixels wide.
            int x = cell * 600 / 33;
            ui.drag(5, 9, 6, 9, 590, 9);
            ui.click(x + 9, 9, MouseEvent.BUTTON3);
            for (int dx = 2; dx < 16; dx++) {
                assertEquals(image.getRGB(x + dx, 9), ui.shown().getRGB(x + dx, 9), "cell " + cell);
            }
        }
    }

    @Test
    void applyPixelatesTheSameCellsAtFullSize() throws Exception {
        // The 800 by 400 image is shown at 200 by 100, so every preview length is a quarter of its
        // full-size length.
        Ui ui = new Ui(Images.sample(800, 400), new Dimension(200, 200), new File(dir, "out.png"))
                .choose(RegionPixelateFilterPlugin.class);
        ((RegionPixelateControl) ui.<RegionPixelateFilterPlugin>filter().getControls()).pixelSizeSlider.setValue(20);
        // One click marks the single preview cell 12 to 15 in the top row.
        ui.click(13, 2, MouseEvent.BUTTON1);
        ui.fm.apply();
        BufferedImage written = ImageIO.read(new File(dir, "out.png"));
        // Preview cell 12..15 is full-size cell 48..63.
        assertEquals(800, written.getWidth());
        assertTrue(filled(written, 48, 0, 16));
        // x 66 lies just past the full-size cell, where unpixelated pixels of the sample still
        // differ between rows 0 and 5.
        assertNotEquals(written.getRGB(66, 0), written.getRGB(66, 5));
    }
}
