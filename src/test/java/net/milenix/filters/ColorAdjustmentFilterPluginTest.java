/*
 * Checks the brightness, contrast and saturation sliders of the colour adjustment filter on a
 * two-pixel image, one dark (60,40,30) and one light (200,170,150), mostly by reading exact red
 * bytes from the preview. The expected numbers show relative brightness scaling each value,
 * absolute brightness adding a fixed offset, and contrast moving values away from or toward 128.
 * Saturation spreads or merges the channels, and all-zero settings reproduce the input exactly.
 * open() must run first in each test, since it sets ui and control.
 */
package net.milenix.filters;

import static net.milenix.filters.Images.channel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.milenix.filterManager.Ui;

class ColorAdjustmentFilterPluginTest {
    @TempDir
    File dir;

    // A dark and a light pixel, both of a muted colour.
    private final BufferedImage image = image(new Color(60, 40, 30), new Color(200, 170, 150));

    private static BufferedImage image(Color dark, Color light) {
        BufferedImage bi = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        bi.setRGB(0, 0, dark.getRGB());
        bi.setRGB(1, 0, light.getRGB());
        return bi;
    }

    private Ui ui;
    private ColorAdjustmentControl control;

    private void open() {
        ui = new Ui(image, new File(dir, "out.png")).choose(ColorAdjustmentFilterPlugin.class);
        control = (ColorAdjustmentControl) ui.<ColorAdjustmentFilterPlugin>filter().getControls();
    }

    /**
     * Red byte of the preview pixel at x on the single row; 0 is the dark pixel, 1 the light one.
     */
    private int red(int x) {
        return channel(ui.shown().getRGB(x, 0), 16);
    }

    @Test
    void brightnessContrastAndSaturationChangeThePreviewAndZeroLeavesIt() {
        open();
        assertTrue(Images.same(image, ui.shown()));
        // Relative brightness scales the value: at 50 red becomes 60 × 1.5 = 90, and at -50 it
        // becomes 60 × 0.5 = 30.
        control.sliderBrightness.setValue(50);
        assertEquals(90, red(0));
        control.sliderBrightness.setValue(-50);
        assertEquals(30, red(0));
        control.sliderBrightness.setValue(0);

        // Positive contrast pushes the dark pixel below 60 and the light one above 200; -100
        // flattens both to the midpoint 128.
        control.sliderContrast.setValue(50);
        assertTrue(red(0) < 60 && red(1) > 200);
        control.sliderContrast.setValue(-100);
        assertEquals(128, red(0));
        assertEquals(128, red(1));
        control.sliderContrast.setValue(0);

        // At -100 the light pixel turns grey, so red equals blue. At 100 its red-blue gap must
        // exceed the input's 200 - 150 = 50, and 0 must restore the input exactly.
        control.sliderSaturation.setValue(-100);
        int grey = ui.shown().getRGB(1, 0);
        assertEquals(channel(grey, 16), channel(grey, 0));
        control.sliderSaturation.setValue(100);
        int strong = ui.shown().getRGB(1, 0);
        assertTrue(channel(strong, 16) - channel(strong, 0) > 200 - 150);
        control.sliderSaturation.setValue(0);
        assertTrue(Images.same(image, ui.shown()));
    }

    @Test
    void absoluteBrightnessAddsTheSameOffsetToEveryValue() {
        open();
        // Relative at 20: 60 × 1.2 = 72 and 200 × 1.2 = 240. Absolute adds 20% of 255 = 51 to each
        // value instead: 111 and 251.
        control.sliderBrightness.setValue(20);
        assertEquals(72, red(0));
        assertEquals(240, red(1));
        control.absoluteBrightness.doClick();
        assertEquals(111, red(0));
        assertEquals(251, red(1));
        assertTrue(control.isAncestorOf(control.absoluteBrightness));
    }

    @Test
    void applyWritesTheAdjustedImageAndResetAllBringsItBack() throws Exception {
        open();
        control.sliderBrightness.setValue(40);
        control.sliderContrast.setValue(-30);
        control.sliderSaturation.setValue(70);
        ui.fm.apply();
        BufferedImage written = ImageIO.read(new File(dir, "out.png"));
        // The file keeps the two-pixel width and must match the preview pixel for pixel.
        assertEquals(2, written.getWidth());
        assertTrue(Images.same(ui.shown(), written));

        control.resetAll.doClick();
        // Reset must bring the three sliders to a zero sum and the preview back to the input.
        assertEquals(0, control.sliderBrightness.getValue() + control.sliderContrast.getValue()
                + control.sliderSaturation.getValue());
        assertTrue(Images.same(image, ui.shown()));
    }
}
