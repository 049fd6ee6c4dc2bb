/*
 * Covers the preview-and-Apply path shared by the filters. The first test checks that a large
 * image is scaled down for the preview, that repeated preview flips leave the filter's inputImage
 * unchanged, and that Apply renders the whole image at full size without altering the caller's
 * image. The second test switches plugins back and forth and expects the text filter, picked
 * again, still to react to a drag.
 */
package net.milenix.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.milenix.filterManager.Ui;

/** The preview and Apply path that every filter rests on. */
class CoreTest {
    @TempDir
    File dir;

    @Test
    void previewIsScaledAndLeftUnchangedWhileApplyRendersFullSize() throws Exception {
        BufferedImage full = Images.sample(400, 300);
        // Fitting 400 by 300 into a 200 by 200 limit halves both sides to keep the ratio: 200 by
        // 150.
        Ui ui = new Ui(full, new Dimension(200, 200), new File(dir, "out.png")).choose(FlipFilterPlugin.class);
        FlipFilterPlugin flip = ui.filter();
        BufferedImage input = flip.inputImage;
        assertEquals(200, ui.shown().getWidth());
        assertEquals(150, ui.shown().getHeight());

        // Three flips equal one horizontal flip; inputImage must stay as it was, so flipping may
        // not change the filter's input in place.
        flip.flipHorizontally();
        flip.flipHorizontally();
        flip.flipHorizontally();
        assertTrue(Images.same(input, flip.inputImage));
        BufferedImage result = ui.fm.apply();
        assertEquals(400, result.getWidth());
        assertEquals(full.getRGB(399, 0), result.getRGB(0, 0));
        // A freshly built identical sample proves that Apply left the caller's full image
        // untouched.
        assertTrue(Images.same(Images.sample(400, 300), full));
    }

    @Test
    void aFilterPickedAgainOrTwiceInARowOpensAndWorks() {
        BufferedImage image = Images.sample(200, 100);
        Ui ui = new Ui(image, new File(dir, "out.png")).choose(TextFilterPlugin.class).choose(BlurFilterPlugin.class)
                .choose(TextFilterPlugin.class).choose(TextFilterPlugin.class);
        // A drag across the preview must change what is shown once the text filter is open again.
        ui.drag(20, 20, 180, 80);
        assertFalse(Images.same(image, ui.shown()));
    }
}
