/*
 * Tests five basic filters (blur, grey scale, pixelate, flip and gamma) through a Ui helper. The
 * helper opens a chosen plugin on an image and makes Apply write to out.png in a per-test
 * temporary folder. Each test moves a control, reads the preview through ui.shown(), and compares
 * pixels or the Images.sharpness sum against the untouched input. Some tests also call
 * ui.fm.apply() and read the file back to check that the output matches the preview.
 */
package net.milenix.filters;

import static net.milenix.filters.Images.channel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.milenix.filterManager.Ui;

class BasicFiltersTest {
    /**
     * JUnit injects a fresh temporary folder before each test, so the out.png written by Apply
     * never carries over between tests.
     */
    @TempDir
    File dir;

    private final BufferedImage image = Images.sample(80, 60);

    /**
     * Opens the filter type on the shared 80 by 60 sample with out.png as the Apply target; tests
     * needing another size build their own Ui.
     */
    private Ui ui(Class<? extends BasicFilter> type) {
        return new Ui(image, new File(dir, "out.png")).choose(type);
    }

    @Test
    void blurStrengthBlursMoreWhenHigherAndApplyWritesIt() throws Exception {
        BufferedImage large = Images.sample(400, 300);
        Ui ui = new Ui(large, new File(dir, "out.png")).choose(BlurFilterPlugin.class);
        BlurControl control = (BlurControl) ui.<BlurFilterPlugin>filter().getControls();
        control.strengthSlider.setValue(50);
        long at50 = Images.sharpness(ui.shown());
        control.strengthSlider.setValue(100);
        long at100 = Images.sharpness(ui.shown());
        // Sharpness sums differences of the low (blue) byte between neighbours, so a stronger blur
        // must give a smaller sum. The order 100 below 50 below the original checks both that the
        // filter blurs and that strength scales it; the message prints both values on failure.
        assertTrue(at100 < at50 && at50 < Images.sharpness(large), at50 + " " + at100);

        ui.fm.apply();
        BufferedImage written = ImageIO.read(new File(dir, "out.png"));
        // The written file must measure exactly as the last preview did, so Apply renders with the
        // slider's final value of 100.
        assertEquals(at100, Images.sharpness(written));
    }

    @Test
    void greyScaleTurnsPreviewAndOutputGrey() throws Exception {
        Ui ui = ui(GrayScaleFilterPlugin.class);
        assertGrey(ui.shown());
        ui.fm.apply();
        assertGrey(ImageIO.read(new File(dir, "out.png")));
    }

    /**
     * A grey pixel has equal red, green and blue bytes. The last check compares a pixel from the
     * red left half with one from the blue right half (x 70 of 80), so a filter that paints
     * everything one colour fails.
     */
    private static void assertGrey(BufferedImage bi) {
        int rgb = bi.getRGB(5, 5);
        assertEquals(channel(rgb, 16), channel(rgb, 8));
        assertEquals(channel(rgb, 8), channel(rgb, 0));
        assertNotEquals(bi.getRGB(5, 5), bi.getRGB(70, 5));
    }

    @Test
    void pixelSizeSliderSetsTheBlockSize() {
        Ui ui = ui(PixelateFilterPlugin.class);
        PixelateControl control = (PixelateControl) ui.<PixelateFilterPlugin>filter().getControls();
        // With blocks of 4, pixels (0,0) and (3,3) share the first block and must match, while
        // (4,4) starts the next block diagonally. With blocks of 8, (7,7) joins (0,0).
        control.pixelSizeSlider.setValue(4);
        BufferedImage shown = ui.shown();
        assertEquals(shown.getRGB(0, 0), shown.getRGB(3, 3));
        assertNotEquals(shown.getRGB(3, 3), shown.getRGB(4, 4));
        control.pixelSizeSlider.setValue(8);
        assertEquals(ui.shown().getRGB(0, 0), ui.shown().getRGB(7, 7));
    }

    @Test
    void pixelateAveragesAlphaOfOpaqueAndTransparentPixels() {
        BufferedImage bi = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        bi.setRGB(0, 0, 0xff000000);
        bi.setRGB(1, 0, 0x00000000);
        // One opaque black and one fully transparent pixel form a single 2-pixel block: averaging
        // alpha gives (255 + 0) / 2 = 127 with integer division, where keeping the block opaque
        // would give 255.
        int alpha = new PixelateFilterPlugin().pixelateImage(bi, 2).getRGB(0, 0) >>> 24;
        assertEquals(127, alpha);
    }

    @Test
    void flipButtonsAndArrowKeysMirrorAndUndo() {
        Ui ui = ui(FlipFilterPlugin.class);
        FlipControl control = (FlipControl) ui.<FlipFilterPlugin>filter().getControls();
        // A horizontal flip brings column 79 to column 0, and a second click restores every pixel;
        // the vertical flip does the same with row 59.
        control.flipHorizontally.doClick();
        assertEquals(image.getRGB(79, 0), ui.shown().getRGB(0, 0));
        control.flipHorizontally.doClick();
        assertTrue(Images.same(image, ui.shown()));
        control.flipVertically.doClick();
        assertEquals(image.getRGB(0, 59), ui.shown().getRGB(0, 0));
        control.flipVertically.doClick();

        // The left arrow mirrors like the horizontal button and the right arrow mirrors it back,
        // so after the up arrow only the vertical flip remains and (0,0) shows row 59.
        ui.key(KeyEvent.VK_LEFT);
        assertEquals(image.getRGB(79, 0), ui.shown().getRGB(0, 0));
        ui.key(KeyEvent.VK_RIGHT);
        ui.key(KeyEvent.VK_UP);
        assertEquals(image.getRGB(0, 59), ui.shown().getRGB(0, 0));
    }

    @Test
    void gammaSlidersTypedValuesAndResetAll() {
        Ui ui = ui(GammaFilterPlugin.class);
        GammaFilterPlugin gamma = ui.filter();
        GammaControl control = (GammaControl) gamma.getControls();
        // Pixel (1,3) lies in the red left half; its red byte is the reference for every gamma
        // check below.
        int red = channel(image.getRGB(1, 3), 16);

        control.sliderAll.getSlider().setValue(50);
        assertTrue(channel(ui.shown().getRGB(1, 3), 16) > red);
        control.sliderAll.getSlider().setValue(-50);
        assertTrue(channel(ui.shown().getRGB(1, 3), 16) < red);

        // The per-channel sliders stay disabled until individualSettings is clicked. With the
        // all-channel slider back at 0, red at 60 may change only the red byte, so green and blue
        // must equal the input.
        assertFalse(control.sliderRed.getSlider().isEnabled());
        control.individualSettings.doClick();
        assertTrue(control.sliderRed.getSlider().isEnabled());
        control.sliderAll.getSlider().setValue(0);
        control.sliderRed.getSlider().setValue(60);
        int shown = ui.shown().getRGB(1, 3);
        assertTrue(channel(shown, 16) > red);
        assertEquals(channel(image.getRGB(1, 3), 8), channel(shown, 8));
        assertEquals(channel(image.getRGB(1, 3), 0), channel(shown, 0));

        // Images.child returns the first JTextField in the slider panel, depth first. Typing 2.5
        // and firing its action sets the green gamma. An unparsable entry is replaced by the last
        // valid value, so the field reads about 2.5 again.
        JTextField greenField = Images.child(control.sliderGreen, JTextField.class);
        greenField.setText("2.5");
        greenField.postActionEvent();
        assertEquals(2.5, gamma.getGammaG(), 0.1);
        assertEquals("2.5", greenField.getText());
        greenField.setText("bright");
        greenField.postActionEvent();
        assertEquals(2.5, Double.parseDouble(greenField.getText()), 0.1);

        // Reset must put all three gammas back to 1.0, and the preview red byte must return to
        // within 1 of the input.
        control.resetAll.doClick();
        assertEquals(1.0, gamma.getGammaR(), 0.01);
        assertEquals(1.0, gamma.getGammaG(), 0.01);
        assertEquals(1.0, gamma.getGammaB(), 0.01);
        assertEquals(red, channel(ui.shown().getRGB(1, 3), 16), 1);
    }

    @Test
    void gammaTypedAsOneLeavesTheImageAsItIs() {
        Ui ui = ui(GammaFilterPlugin.class);
        GammaControl control = (GammaControl) ui.<GammaFilterPlugin>filter().getControls();
        // A typed 1.0 overrides the moved slider, and gamma 1 must leave every pixel identical to
        // the input.
        control.sliderAll.getSlider().setValue(50);
        JTextField allField = Images.child(control.sliderAll, JTextField.class);
        allField.setText("1.0");
        allField.postActionEvent();
        assertTrue(Images.same(image, ui.shown()));
    }
}
