/*
 * Drives the cropping filter's ResizableBox with simulated drags, hovers and keys on a 201 by 101
 * preview. It reads the box back as fractions through pixels() and compares corners within one
 * pixel. Tests cover drawing, moving, edge and corner resizing, the Alt and Shift modifiers, the
 * keep-ratio lock, predefined ratios in the combo, checkState codes, painting and Apply at full
 * size. CroppingControl.ratioLocked is static, so open() clears it before each test so that one
 * test's lock cannot leak into the next.
 */
package net.milenix.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.milenix.filterManager.Ui;

class CroppingFilterPluginTest {
    @TempDir
    File dir;

    // 201 by 101: a fraction maps to pixels times 200 and 100.
    private final BufferedImage image = Images.sample(201, 101);
    private Ui ui;
    private CroppingFilterPlugin crop;
    private CroppingControl control;
    private ResizableBox box;

    @BeforeEach
    void open() {
        CroppingControl.ratioLocked = false;
        ui = new Ui(image, new File(dir, "out.png")).choose(CroppingFilterPlugin.class);
        crop = ui.filter();
        control = (CroppingControl) crop.getControls();
        box = crop.getResizableBox();
    }

    /** The box in preview pixels: x1, y1, x2, y2. */
    private int[] pixels() {
        // Each fraction is multiplied by the last pixel index and rounded; a box edge at fraction
        // 0.2 gives x 40.
        return new int[] {(int) Math.round(box.getOutX1() * 200), (int) Math.round(box.getOutY1() * 100),
                (int) Math.round(box.getOutX2() * 200), (int) Math.round(box.getOutY2() * 100)};
    }

    private void assertBox(int x1, int y1, int x2, int y2) {
        int[] p = pixels();
        String at = p[0] + "," + p[1] + " " + p[2] + "," + p[3];
        // A slack of one pixel on each coordinate absorbs rounding in either direction; the
        // message shows the actual box.
        assertTrue(Math.abs(p[0] - x1) <= 1 && Math.abs(p[1] - y1) <= 1 && Math.abs(p[2] - x2) <= 1
                && Math.abs(p[3] - y2) <= 1, at);
    }

    @Test
    void dragDrawsMovesAndResizesTheBoxWithHandlesAndThirdsOnHover() {
        // The box spans from the press point to the release point, and boxWidth 0.3 is its
        // 60-pixel width over 200.
        ui.drag(40, 20, 70, 40, 100, 60);
        assertBox(40, 20, 100, 60);
        assertEquals(0.3, control.boxWidth, 1e-9);

        // Pixel (60,40) lies on the first third line of the box (40 + 60 / 3), so it must change
        // only while the mouse hovers inside the box.
        ui.move(150, 90);
        int plain = ui.shown().getRGB(60, 40);
        ui.move(70, 40);
        assertNotEquals(plain, ui.shown().getRGB(60, 40));

        // Dragging from inside by (10,10) moves the whole box; dragging its lower right corner
        // (110,70) by (20,10) moves only that corner.
        ui.drag(70, 40, 80, 50);
        assertBox(50, 30, 110, 70);
        ui.drag(110, 70, 130, 80);
        assertBox(50, 30, 130, 80);

        // Alt resizes around the centre.
        ui.dragWith(MouseEvent.ALT_DOWN_MASK, 130, 80, 140, 85);
        // Moving a corner by (10,5) with Alt moves the opposite corner by (-10,-5): 50 to 40 and
        // 30 to 25.
        assertBox(40, 25, 140, 85);

        // Shift keeps the ratio of 100 by 60.
        ui.key(KeyEvent.VK_SHIFT);
        // The box is 100 by 60 before this drag, and its ratio of about 1.67 must survive although
        // the mouse moves mostly sideways.
        ui.dragWith(MouseEvent.SHIFT_DOWN_MASK, 140, 85, 190, 88);
        int[] p = pixels();
        assertEquals(100.0 / 60, (double) (p[2] - p[0]) / (p[3] - p[1]), 0.05);
    }

    @Test
    void keepRatioKeepsItAtTheCornersMovesAtTheEdgesAndStartsNoNewBox() {
        ui.drag(40, 20, 100, 60);
        // The locked ratio is that of the 60 by 40 box, 1.5, and a corner drag of (30,1) must keep
        // it.
        control.keepRatio.doClick();
        ui.drag(100, 60, 130, 61);
        int[] p = pixels();
        assertEquals(1.5, (double) (p[2] - p[0]) / (p[3] - p[1]), 0.05);
        // Dragged level with the opposite corner, the box keeps its ratio, downward.
        ui.drag(p[2], p[3], p[2] + 10, 20);
        int[] q = pixels();
        // The dragged corner's x follows the mouse exactly, while its y follows from the ratio.
        assertEquals(p[2] + 10, q[2], 1);
        assertEquals(1.5, (double) (q[2] - q[0]) / (q[3] - q[1]), 0.05);

        ui.drag(40, 20, 40, 20);
        int[] before = pixels();
        // With the ratio locked, a press on the top edge moves the box 10 pixels right instead of
        // resizing it.
        ui.drag(70, p[1], 80, p[1]);
        assertBox(before[0] + 10, before[1], before[2] + 10, before[3]);
        // A drag that starts outside a locked box must leave it as it was rather than start a new
        // one.
        ui.drag(190, 95, 195, 99);
        assertBox(before[0] + 10, before[1], before[2] + 10, before[3]);
    }

    @Test
    void predefinedRatiosResizeTheBoxAndADrawnRatioShowsInTheCombo() {
        // A 60 by 40 box selects "3:2". The second drag starts outside the box and draws a new 61
        // by 40 box, which matches no listed ratio, so the combo shows the empty entry.
        ui.drag(40, 20, 100, 60);
        assertEquals("3:2", control.predefinedRatio.getSelectedItem());
        ui.drag(110, 70, 171, 30);
        assertEquals("", control.predefinedRatio.getSelectedItem());

        control.predefinedRatio.setSelectedItem("1:1");
        int[] p = pixels();
        // Picking "1:1" must reshape the box to a square within a pixel and keep the choice shown.
        assertEquals(p[2] - p[0], p[3] - p[1], 1);
        assertEquals("1:1", control.predefinedRatio.getSelectedItem());
    }

    @Test
    void afterApplyTheListStillShowsTheRatioPicked() throws Exception {
        ui.drag(40, 20, 100, 60);
        control.predefinedRatio.setSelectedItem("4:3");
        ui.fm.apply();
        assertEquals("4:3", control.predefinedRatio.getSelectedItem());
    }

    @Test
    void aSquareBoxCountsAsLandscapeForTheNextRatio() {
        ui.drag(40, 20, 100, 60);
        // After the square, "3:2" must come out landscape (1.5) and not portrait.
        control.predefinedRatio.setSelectedItem("1:1");
        control.predefinedRatio.setSelectedItem("3:2");
        int[] p = pixels();
        assertEquals(1.5, (double) (p[2] - p[0]) / (p[3] - p[1]), 0.05);
    }

    @Test
    void withTheRatioLockedACornerDraggedAcrossTurnsTheBox() {
        ui.drag(40, 20, 100, 60);
        control.keepRatio.doClick();
        // Dragging the locked box's lower right corner to (80,90) turns it portrait: 40 wide and
        // 60 high, with its top left kept at (40,20).
        ui.drag(100, 60, 80, 90);
        int[] p = pixels();
        assertEquals(40.0 / 60, (double) (p[2] - p[0]) / (p[3] - p[1]), 0.05);
        assertEquals(40, p[0], 1);
        assertEquals(20, p[1], 1);
    }

    @Test
    void applyWritesTheBoxShareOfTheFullImage() throws Exception {
        BufferedImage full = Images.sample(800, 400);
        // The 800 by 400 image is fitted to a 200 by 100 preview, four times smaller. The box from
        // (20,10) to (119,59) covers about half of each side, so the file should be about 400 by
        // 200 and start at full-size pixel (80,40).
        ui = new Ui(full, new Dimension(200, 200), new File(dir, "out.png")).choose(CroppingFilterPlugin.class);
        ui.drag(20, 10, 119, 59);
        ui.fm.apply();
        BufferedImage written = ImageIO.read(new File(dir, "out.png"));
        assertEquals(400, written.getWidth(), 2);
        assertEquals(200, written.getHeight(), 2);
        assertEquals(full.getRGB(80, 40), written.getRGB(0, 0));
    }

    @Test
    void checkStateGivesTheCodesOfCornersEdgesInsideAndOutside() {
        ui.drag(40, 20, 100, 60);
        // Expected codes: 1 inside, 0 outside, 2 to 5 for the corners clockwise from top left, and
        // 6 to 9 for the top, right, bottom and left edges. With keep ratio on, an edge gives 1,
        // outside gives 10, and corners keep their codes.
        int[][] expected = {{40, 20, 2}, {100, 20, 3}, {100, 60, 4}, {40, 60, 5}, {70, 20, 6}, {100, 40, 7},
                {70, 60, 8}, {40, 40, 9}, {70, 40, 1}, {150, 90, 0}};
        for (int[] e : expected) {
            assertEquals(e[2], box.checkState(e[0], e[1]), e[0] + "," + e[1]);
        }
        box.adjustKeepRatio(true);
        assertEquals(1, box.checkState(70, 20));
        assertEquals(10, box.checkState(150, 90));
        assertEquals(4, box.checkState(100, 60));
    }

    @Test
    void paintingTheHandlesLeavesTheGraphicsUnmoved() {
        ui.drag(40, 20, 100, 60);
        ui.move(70, 40);
        // A new Graphics2D starts with the identity transform, so painting the hovered box with
        // its handles must restore any transform it sets.
        Graphics2D g = new BufferedImage(201, 101, BufferedImage.TYPE_INT_RGB).createGraphics();
        box.paint(g);
        assertTrue(g.getTransform().isIdentity(), g.getTransform().toString());
    }

    @Test
    void aLockedBoxMovedPastTheBorderStopsThereWithItsSize() {
        ui.drag(40, 20, 100, 60);
        control.keepRatio.doClick();
        // Moving the locked 60-pixel-wide box 110 pixels left stops it at x 0 with its width kept:
        // 0 to 60.
        ui.drag(70, 40, 20, 40, -30, 40);
        assertBox(0, 20, 60, 60);
    }

    @Test
    void calcNewSizeFitsTheRatioInTheImageOrTheBox() {
        // The test expects the first call to centre a 100 by 100 square in the 200 by 100 image,
        // and the second to fit 2:1 into that square as 100 by 50 at its top.
        crop.calcNewSize(1.0, true, true);
        assertBox(50, 0, 150, 100);
        crop.calcNewSize(2.0, false, false);
        assertBox(50, 0, 150, 50);
    }
}
