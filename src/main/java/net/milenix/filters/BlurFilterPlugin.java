/*
 * Blurs an image as a filter plugin. renderImage copies the input into an int RGB image, runs
 * `passes` box blurs whose radius grows with the cube of `strength`, and returns that copy. The
 * nested Pixels class does the blurring with per-row prefix sums and writes each row's result
 * transposed. Two calls therefore cover both axes and restore the original layout. Strength comes
 * from setStrength, or from adjustStrength, which clamps it.
 */
package net.milenix.filters;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;

import javax.swing.JPanel;

import net.milenix.filterManager.FilterManager;
import net.milenix.filterManager.FilterProperties;

import se.datadosen.milenix.Icons;
import se.datadosen.milenix.Msg;

public class BlurFilterPlugin extends BasicFilter {
    private static final long serialVersionUID = -2608721221010747854L;

    /**
     * Built in the constructor around this plugin and returned by getControls.
     */
    protected BlurControl blurControl;

    /**
     * Box blur on an int RGB pixel buffer. Each pass blurs along x and
     * transposes the image, so two passes blur in both directions.
     */
    private static class Pixels {
        private int width;
        private int height;
        /**
         * This is img's backing array only after an even number of blurAlongXAndRotate calls;
         * after an odd number it is the scratch array, and width and height are swapped.
         */
        private int[] pixels;
        private int[] newPixels;
        private BufferedImage img;

        public Pixels(BufferedImage in, boolean alwaysCopy) {
            width = in.getWidth();
            height = in.getHeight();
            newPixels = new int[width * height];

            DataBuffer db = in.getRaster().getDataBuffer();
            // With alwaysCopy false, an int-buffer image is blurred in place; renderImage passes
            // true, so the caller's image is left untouched.
            if ((db instanceof DataBufferInt) && !alwaysCopy) {
                img = in;
            } else {
                // Drawing into TYPE_INT_RGB converts any input type and drops alpha, so each int
                // is read as 0xRRGGBB.
                img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                Graphics g = img.getGraphics();
                g.drawImage(in, 0, 0, null);
                g.dispose();
                db = img.getRaster().getDataBuffer();
            }
            pixels = ((DataBufferInt) db).getData();
        }

        public BufferedImage getImage() {
            return img;
        }

        private void blurAlongXAndRotate(int radius) {
            int[] rSum = new int[width + 1];
            int[] gSum = new int[width + 1];
            int[] bSum = new int[width + 1];
            for (int y = 0; y < height; y++) {
                int rAcc = 0;
                int gAcc = 0;
                int bAcc = 0;

                for (int x = 0; x < width;) {
                    // x is incremented before the stores, so rSum[x] holds the sum of the first x
                    // pixels and rSum[0] stays 0.
                    int col = pixels[y * width + x++];
                    rSum[x] = rAcc += (col >> 16) & 255;
                    gSum[x] = gAcc += (col >> 8) & 255;
                    bSum[x] = bAcc += (col) & 255;
                }
                for (int x = 0; x < width; x++) {
                    int from = x - radius;
                    int to = x + radius + 1;

                    if (from < 0)
                        from = 0;
                    if (to > width)
                        to = width;

                    // The window [from, to) is clipped at the edges; with radius 2 at x=0, from=0
                    // and to=3, so len=3 averages pixels 0 to 2.
                    int len = to - from;
                    int r = (rSum[to] - rSum[from]) / len;
                    int g = (gSum[to] - gSum[from]) / len;
                    int b = (bSum[to] - bSum[from]) / len;
                    // The transposed write turns this row into column y of a height-by-width
                    // image.
                    newPixels[x * height + y] = (r << 16) | (g << 8) | b;
                }
            }
            // Swapping arrays and dimensions makes the next call blur what were columns.
            int[] tmp = pixels;
            pixels = newPixels;
            newPixels = tmp;

            int itmp = height;
            height = width;
            width = itmp;
        }

        public void boxBlur(float radius) {
            // The radius is a fraction of the shorter side; 0.1 on a 400x300 image gives r=30.
            int size = (width < height) ? width : height;
            int r = (int) (radius * size);

            blurAlongXAndRotate(r);
            // The second call blurs the original columns and transposes back, which restores the
            // orientation and returns pixels to img's own buffer.
            blurAlongXAndRotate(r);

        }
    }

    protected int strength = 5;

    protected int passes = 3;

    public BlurFilterPlugin() {
        name = Msg.getString(this, "filters.blur.name");
        shortName = Msg.getString(this, "filters.blur.shortName");
        icon = Icons.small("blur");
        author = "Alex Sample";
        version = "1.0";
        category = FilterProperties.FilterCategory.OTHER;
        description = Msg.getString(this, "filters.blur.description");

        prescale = false;
        postscale = true;

        blurControl = new BlurControl(this);

    }

    @Override
    public BufferedImage renderImage(BufferedImage bi) {
        Pixels pixels = new Pixels(bi, true);
                // Cubing keeps low strengths weak: 50 gives 0.125*0.1, a 12-pixel radius on a
                // 1000-pixel short side, while 5 gives radius 0 (a plain copy) for any side under
                // 80000 pixels.
                float r = strength / 100F;
                r = r * r * r;
        // Repeating the box blur `passes` times smooths the square box profile.
        for (int i = 0; i < passes; i++) {
            pixels.boxBlur(r * 0.1F);
        }

        return pixels.getImage();
    }

    @Override
    public JPanel getControls() {
        return blurControl;
    }

    public void setFilterManager(FilterManager filterManager) {
        this.filterManager = filterManager;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    /**
     * Clamps to 0..100 (130 is stored as 100, -5 as 0), unlike setStrength, which stores any
     * value.
     */
    public void adjustStrength(int strength) {
        if (strength > 100) {
            strength = 100;
        } else if (strength < 0) {
            strength = 0;
        }
        this.strength = strength;
        renderImage();
    }
}
