/*
 * Adjusts saturation, brightness and contrast of each pixel while keeping its alpha. Each adjust
 * setter stores its value and renders the preview again. setAbsoluteBrightness only stores its
 * flag, so the switch shows on the next render. The control panel is made once in the constructor
 * and handed out on each call to getControls.
 */
package net.milenix.filters;

import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import net.milenix.filterManager.FilterProperties;

import se.datadosen.milenix.Icons;
import se.datadosen.milenix.Msg;

/**
 * Adjusts brightness, contrast and saturation, each from -100 to 100, where 0 leaves the image as
 * it is. Brightness scales each value, or with absolute brightness adds the same offset to all.
 */
public class ColorAdjustmentFilterPlugin extends BasicFilter {

    private static final long serialVersionUID = -1686360357767700411L;

    protected ColorAdjustmentControl colorAdjustmentControl;

    protected int brightness = 0;
    protected int contrast = 0;
    protected int saturation = 0;
    protected boolean absoluteBrightness = false;

    public ColorAdjustmentFilterPlugin() {
        name = Msg.getString(this, "filters.colorAdjustment.name");
        shortName = Msg.getString(this, "filters.colorAdjustment.shortName");
        icon = Icons.small("color-adjustment");
        author = "Sam Placeholder";
        version = "1.0";
        description = Msg.getString(this, "filters.colorAdjustment.description");
        category = FilterProperties.FilterCategory.BASIC;
        prescale = false;
        postscale = true;

        colorAdjustmentControl = new ColorAdjustmentControl(this);
    }

    @Override
    public JPanel getControls() {
        return colorAdjustmentControl;
    }

    @Override
    public BufferedImage renderImage(BufferedImage bi) {
        int w = bi.getWidth();
        int h = bi.getHeight();
        // The pixels come as default ARGB ints, row after row, w per row; the same layout is
        // written back at the end, so the image given is changed and returned.
        int[] pixels = bi.getRGB(0, 0, w, h, null, 0, w);
        // Contrast 100 spreads values 4 times as far from the middle, -100 pulls them all to it.
        double contrastFactor = Math.pow((100 + contrast) / 100.0, 2);
        double saturationFactor = (100 + saturation) / 100.0;
        for (int i = 0; i < pixels.length; i++) {
            int rgb = pixels[i];
            double[] c = {(rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff};
            // Luma weights of the three channels; saturation moves each channel toward or away
            // from this grey.
            double grey = 0.299 * c[0] + 0.587 * c[1] + 0.114 * c[2];
            int out = rgb & 0xff000000;
            for (int k = 0; k < 3; k++) {
                // Saturation -100 gives factor 0, so all three channels become the grey; 100 gives
                // factor 2, doubling each channel's distance from it.
                double v = grey + (c[k] - grey) * saturationFactor;
                // With brightness 50, a value of 100 becomes 150 when relative (times 1.5), or
                // 227.5 when absolute (plus 127.5).
                v = absoluteBrightness ? v + brightness * 2.55 : v * (100 + brightness) / 100.0;
                v = (v - 127.5) * contrastFactor + 127.5;
                // Values are clamped only here, after all three steps, so a channel pushed past
                // 255 by saturation can come back into range. k picks the shift: red 16, green 8,
                // blue 0.
                out |= (int) Math.round(Math.max(0, Math.min(255, v))) << (16 - 8 * k);
            }
            pixels[i] = out;
        }
        bi.setRGB(0, 0, w, h, pixels, 0, w);
        return bi;
    }

    public int getBrightness() {
        return brightness;
    }

    public void adjustBrightness(int brightness) {
        this.brightness = brightness;
        renderImage();
    }

    public int getContrast() {
        return contrast;
    }

    public void adjustContrast(int contrast) {
        this.contrast = contrast;
        renderImage();
    }

    public int getSaturation() {
        return saturation;
    }

    public void adjustSaturation(int saturation) {
        this.saturation = saturation;
        renderImage();
    }

    public void setAbsoluteBrightness(boolean absoluteBrightness) {
        this.absoluteBrightness = absoluteBrightness;
    }
}
