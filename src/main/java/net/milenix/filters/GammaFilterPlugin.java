/*
 * Applies per-channel gamma correction to an image in place, after scaling. GammaControl writes
 * the red, green, blue and overall values through the setters and then asks for a re-render. Each
 * time renderImage runs, it reads the three channel values to build a fresh lookup table.
 */
package net.milenix.filters;

import java.awt.image.BufferedImage;
import java.awt.image.ByteLookupTable;
import java.awt.image.LookupOp;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.milenix.filterManager.FilterProperties;
import net.milenix.util.Profiler;

import se.datadosen.milenix.Icons;
import se.datadosen.milenix.Msg;

public class GammaFilterPlugin extends BasicFilter {

    private static final long serialVersionUID = 7863546541947760848L;

    protected GammaControl gammaControl;

    protected double gammaAlpha = 1.0;
    protected double gammaR = 1.0;
    protected double gammaG = 1.0;
    protected double gammaB = 1.0;

    public GammaFilterPlugin() {
        this.name = Msg.getString(this, "filters.gamma.name");
        this.shortName = Msg.getString(this, "filters.gamma.shortName");
        this.icon = Icons.small("levels");
        this.author = "Sam Placeholder";
        this.version = "1.0";
        this.description = Msg.getString(this, "filters.gamma.description");
        this.category = FilterProperties.FilterCategory.ADVANCED;
        this.prescale = false;
        this.postscale = true;

        gammaControl = new GammaControl(this);
    }

    @Override
    public JPanel getControls() {
        // The focus request is queued with invokeLater so it runs after the caller has received
        // and placed the panel. requestFocusInWindow has no effect on a component that is not yet
        // displayable.
        SwingUtilities.invokeLater(() -> gammaControl.sliderAll.getSlider().requestFocusInWindow());
        return gammaControl;
    }

    @Override
    public BufferedImage renderImage(BufferedImage bi) {
        try (Profiler.Sample _s = Profiler.profile("Gamma filter") ) {
            // One 256-entry table per channel, indexed by the input byte value. Each entry is
            // (i/255)^(1/gamma)*255 truncated, so gamma 2.0 with i = 128 gives about 180.7, stored
            // as 180. Values above 127 become negative Java bytes, but LookupOp writes them out as
            // unsigned 0 to 255.
            byte[][] lookup = new byte[3][256];

            for (int i = 0; i < 256; i++) {
                lookup[0][i] = (byte) (Math.pow(i / 255.0, 1.0 / gammaR) * 255.0);
                lookup[1][i] = (byte) (Math.pow(i / 255.0, 1.0 / gammaG) * 255.0);
                lookup[2][i] = (byte) (Math.pow(i / 255.0, 1.0 / gammaB) * 255.0);
            }
            ByteLookupTable lookupTable = new ByteLookupTable(0, lookup);

            LookupOp lookupOp = new LookupOp(lookupTable, null);
            // Source and destination are the same image, so bi is changed in place and the same
            // object is returned.
            lookupOp.filter(bi, bi);

            return bi;
        }
    }

    public double getGammaAlpha() {
        return gammaAlpha;
    }

    public void setGammaAlpha(double gammaAlpha) {
        this.gammaAlpha = gammaAlpha;
    }

    public double getGammaR() {
        return gammaR;
    }

    public void setGammaR(double gammaR) {
        this.gammaR = gammaR;
    }

    public double getGammaG() {
        return gammaG;
    }

    public void setGammaG(double gammaG) {
        this.gammaG = gammaG;
    }

    public double getGammaB() {
        return gammaB;
    }

    public void setGammaB(double gammaB) {
        this.gammaB = gammaB;
    }
}
